// Stand-in for CameraX's ImageAnalysis (androidx.camera.core): the use case that hands camera
// frames to an analyzer. The stand-in camera has no frames.
package androidx.camera.core;

import android.util.Size;
import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private ImageAnalysis() {
    }

    /** No frames come, so the analyzer is never called. */
    public void setAnalyzer(Executor executor, Analyzer analyzer) {
    }

    public static final class Builder implements ExtendableBuilder<ImageAnalysis> {
        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public Builder setOutputImageRotationEnabled(boolean enabled) {
            return this;
        }

        public Builder setImageQueueDepth(int depth) {
            return this;
        }

        @Override
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
