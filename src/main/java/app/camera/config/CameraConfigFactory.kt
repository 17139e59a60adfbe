package app.camera.config

import E.p_2
import android.util.Size
import androidx.camera.core.f_2
import androidx.camera.core.n_2
import androidx.camera.core.s_2

object CameraConfigFactory {
    fun buildCameraSelector(lensFacing: Int): p_2 =
        p_2.a_2().d(lensFacing).b()

    fun buildImageAnalysis(resolution: Size, cameraRotation: Int): f_2 =
        f_2.c_2()
            .r(resolution)
            .f(0)
            .s(cameraRotation)
            .c()

    /**
     * Preview and capture take the same aspect ratio and rotation arguments; pass identical values
     * to keep their framing consistent.
     */
    fun buildImageCapture(screenAspectRatio: Int, cameraRotation: Int): n_2 =
        n_2.b_2()
            .k(screenAspectRatio)
            .n(cameraRotation)
            .f(0)
            .c()

    fun buildPreview(screenAspectRatio: Int, cameraRotation: Int): s_2 =
        s_2.a_2()
            .i(screenAspectRatio)
            .m(cameraRotation)
            .c()
}
