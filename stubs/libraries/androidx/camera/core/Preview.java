// Stand-in for CameraX's Preview (androidx.camera.core): the use case that feeds a preview view.
// While its camera is open, the picture that camera sees (CameraPicture, null when it sees none)
// goes to the surface provider; when the camera closes or the provider is replaced, the provider
// gets null.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

public final class Preview extends UseCase {
    /** Where a preview's frames go: the stand-in shows its camera's picture, or null for none. */
    public interface SurfaceProvider {
        void showFrame(Bitmap frame);
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public synchronized void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        if (this.surfaceProvider != null) this.surfaceProvider.showFrame(null);
        this.surfaceProvider = surfaceProvider;
        Camera camera = getCamera();
        if (surfaceProvider != null && camera != null && CameraPicture.isOpen(camera)) {
            surfaceProvider.showFrame(CameraPicture.of(camera));
        }
    }

    @Override
    public synchronized void onCameraStateChanged(boolean open) {
        if (surfaceProvider != null) surfaceProvider.showFrame(open ? CameraPicture.of(getCamera()) : null);
    }

    public static final class Builder {
        /**
         * The resolution, aspect ratio and rotation given to these setters are ignored here,
         * unlike CameraX, whose Builder applies them to the preview stream it sets up.
         */
        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
