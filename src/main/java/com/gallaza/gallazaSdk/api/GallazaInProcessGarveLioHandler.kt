package com.gallaza.gallazaSdk.api

import com.gallaza.gallazaSdk.api.models.CustomWaitingFragment
import com.gallaza.gallazaSdk.api.models.GallazaFlowSettings
import com.gallaza.gallazaSdk.api.models.GallazaIdentificationResultStatus

/**
 * An interface that is called when user will finish verification flow
 * In this intent we should receive verification status and if the custom waiting fragment was added
 */
interface GallazaInProcessGarveLioHandler {
    fun onIdentificationStatusReceived(
        identificationResultStatus: GallazaIdentificationResultStatus
    )

    /**
     * The returned CustomWaitingFragment is non-nullable, so every implementation must supply one,
     * given the flow settings passed in onDestroyData.
     */
    fun onGallazaFlowFinished(onDestroyData: GallazaFlowSettings): CustomWaitingFragment
    fun onDestroy()
}
