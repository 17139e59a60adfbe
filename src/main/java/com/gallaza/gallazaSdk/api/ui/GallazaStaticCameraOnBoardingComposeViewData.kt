package com.gallaza.gallazaSdk.api.ui

/**
 * What a camera on-boarding composable receives: the SDK's skeletons and the screen's texts,
 * image and continue action.
 */
data class GallazaStaticCameraOnBoardingComposeViewData(
    val bases: GallazaComposeBases,
    val resources: StaticCameraOnBoardingComposeViewResources
)
