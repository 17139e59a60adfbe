/*
 * Lazily builds one controller from the activity and main view model it was given.
 */
package app.zoom

import androidx.appcompat.app.AppCompatActivity
import app.gallaza.viewmodel.GallazaMainViewModel
import app.liveness.ZoomIdCheckController
import app.liveness.ZoomIdCheckControllerImpl

/**
 * Hands out the activity's one ID check controller, built on first use, so that the session it
 * starts is the one whose result later comes back to the activity.
 */
internal class ZoomIdCheckUseCaseProvider(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: GallazaMainViewModel
) {
    /**
     * Kotlin's default lazy is synchronized, so even concurrent first reads get the same
     * controller.
     */
    val zoomIdCheckController: ZoomIdCheckController by lazy {
        ZoomIdCheckControllerImpl(activity, gallazaMainViewModel)
    }
}
