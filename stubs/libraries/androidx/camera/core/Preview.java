// Stand-in for CameraX's Preview (androidx.camera.core): the use case that feeds a preview view.
// The stand-in camera has no frames, so a preview sends nothing to its surface provider.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {
    /** Where a preview's frames go; the stand-in camera sends none. */
    public interface SurfaceProvider {
    }

    private Preview() {
    }

    /** No frames come, so there is nothing to send to the provider. */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public static final class Builder {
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
