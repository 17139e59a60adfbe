/*
 * Packs the on-boarding skeletons and resources for a host composable; showHostOnBoarding swaps a
 * screen's views for that composable when the host registered one.
 */
package com.gallaza.gallazaSdk.api.ui

import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController

/**
 * What a camera on-boarding composable receives: the SDK's skeletons and the screen's texts,
 * image and continue action.
 */
data class GallazaStaticCameraOnBoardingComposeViewData(
    val bases: GallazaComposeBases,
    val resources: StaticCameraOnBoardingComposeViewResources
)

/** The host's camera on-boarding composable, where it gave one, takes the place of [screen]'s views. */
internal fun showHostOnBoarding(screen: ViewGroup, resources: StaticCameraOnBoardingComposeViewResources) {
    /**
     * With no host composable views, or none for this screen, it returns before touching the
     * screen, so the SDK's views stay.
     */
    val composable = GallazaController.getInstance().gallazaComposableViews?.staticCameraOnBoardingComposable ?: return
    val data = GallazaStaticCameraOnBoardingComposeViewData(GallazaComposeBases(), resources)
    /**
     * Clears every child first, so the ComposeView becomes the screen's only content.
     */
    screen.removeAllViews()
    screen.addView(ComposeView(screen.context).apply { setContent { MaterialTheme { composable(data) } } })
}
