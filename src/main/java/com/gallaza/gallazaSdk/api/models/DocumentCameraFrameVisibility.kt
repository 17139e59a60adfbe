/*
 * Parcelable sealed setting that hides the camera frame either everywhere or only for the mapped
 * country and document-type pairs.
 */
package com.gallaza.gallazaSdk.api.models

import android.os.Parcelable

import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import kotlinx.parcelize.Parcelize

sealed class DocumentCameraFrameVisibility: Parcelable {
    @Parcelize
    data object HiddenForAllCountriesAndDocumentTypes: DocumentCameraFrameVisibility()

    @Parcelize
    data class HiddenForSpecificCountriesAndDocumentTypes(val countryDocumentMap: Map<String, List<DocumentTypeEnum>>): DocumentCameraFrameVisibility()
}
