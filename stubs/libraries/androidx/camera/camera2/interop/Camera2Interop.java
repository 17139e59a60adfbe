// Stand-in for CameraX's Camera2Interop (androidx.camera.camera2.interop): sets Camera2 capture
// request options on a use-case builder. The stand-in camera makes no capture requests, so the
// options have nothing to act on.
package androidx.camera.camera2.interop;

import android.hardware.camera2.CaptureRequest;
import androidx.camera.core.ExtendableBuilder;

public final class Camera2Interop {
    private Camera2Interop() {
    }

    public static final class Extender<T> {
        public Extender(ExtendableBuilder<T> baseBuilder) {
        }

        /**
         * Ignores the key and value, and the constructor ignores the builder; in CameraX the
         * option is stored in the extended builder's config and applied to that use case's capture
         * requests.
         */
        public <ValueT> Extender<T> setCaptureRequestOption(CaptureRequest.Key<ValueT> key, ValueT value) {
            return this;
        }
    }
}
