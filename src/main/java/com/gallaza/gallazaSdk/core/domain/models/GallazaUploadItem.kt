/*
 * A closed set of upload item kinds, so a when over them can be exhaustive.
 */
package com.gallaza.gallazaSdk.core.domain.models

import app.capture.BitmapWrapper

sealed class GallazaUploadItem {
    data class BitmapUpload(var bitmap: BitmapWrapper, var isImageUploaded: Boolean) : GallazaUploadItem()
    data class PdfUpload(var pdf: String) : GallazaUploadItem()
    /**
     * A singleton variant that carries no data.
     */
    data object AngleVideo : GallazaUploadItem()
}
