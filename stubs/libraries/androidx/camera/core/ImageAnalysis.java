// Stand-in for CameraX's ImageAnalysis (androidx.camera.core): the use case that hands camera
// frames to an analyzer. While its camera is open and sees a picture (CameraPicture), frames made
// from that picture (PictureFrame) go to the analyzer on its executor, about 30 a second; as with
// CameraX's keep-only-latest strategy, the next frame comes once the analyzer has closed the last,
// at once if the analyzer took longer than a frame's interval.
// A camera without a picture gives no frames, so the analyzer is never called.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    private static final long FRAME_INTERVAL_MS = 33;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private volatile Executor executor;
    private volatile Analyzer analyzer;
    private volatile Thread frames;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
        startFrames();
    }

    @Override
    public void onCameraStateChanged(boolean open) {
        if (open) startFrames();
    }

    private synchronized void startFrames() {
        Camera camera = getCamera();
        if (analyzer == null || camera == null || !CameraPicture.isOpen(camera)) return;
        Bitmap picture = CameraPicture.of(camera);
        if (picture == null) return;
        Thread thread = new Thread(() -> deliverFrames(camera, picture), "stand-in camera frames");
        thread.setDaemon(true);
        frames = thread;
        thread.start();
    }

    /** Runs until the camera closes or is unbound, or a newer delivery replaces this one. */
    private void deliverFrames(Camera camera, Bitmap picture) {
        try {
            while (delivering(camera)) {
                long due = System.currentTimeMillis() + FRAME_INTERVAL_MS;
                PictureFrame frame = new PictureFrame(picture);
                Analyzer target = analyzer;
                executor.execute(() -> target.analyze(frame));
                while (!frame.awaitClose(FRAME_INTERVAL_MS)) {
                    if (!delivering(camera)) return;
                }
                Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
            }
        } catch (InterruptedException | RejectedExecutionException stopped) {
            // The analyzer's executor has shut down: no more frames.
        }
    }

    private boolean delivering(Camera camera) {
        return frames == Thread.currentThread() && getCamera() == camera && CameraPicture.isOpen(camera);
    }

    public static final class Builder implements ExtendableBuilder<ImageAnalysis> {
        /**
         * Ignored: frames always have the picture's size with odd sides cut by one, whereas
         * CameraX picks an output size near the target.
         */
        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        /**
         * Ignored: frames always report rotation 0, whatever rotation is set here.
         */
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        /**
         * Ignored: frames are always upright, whereas CameraX reports the sensor rotation when
         * output rotation is not enabled.
         */
        public Builder setOutputImageRotationEnabled(boolean enabled) {
            return this;
        }

        /**
         * Ignored: the stub has one frame out at a time.
         */
        public Builder setImageQueueDepth(int depth) {
            return this;
        }

        @Override
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
