// Stand-in for CameraX's ImageCapture (androidx.camera.core): the use case that takes a picture.
// A camera that sees a picture (CameraPicture) writes it to the output file as JPEG, upright (no
// EXIF orientation), and the callback's onImageSaved gets the file's Uri on the given executor.
// A camera without a picture has no frames, so the capture fails, as a real one does without a
// camera: onError gets an ImageCaptureException on the given executor.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_INVALID_CAMERA = 4;

    private static final int JPEG_QUALITY = 95;

    private ImageCapture() {
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        Camera camera = getCamera();
        Bitmap picture = CameraPicture.of(camera);
        if (picture == null) {
            ImageCaptureException error = camera == null
                    ? new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null)
                    : new ImageCaptureException(ERROR_CAPTURE_FAILED, "The camera gave no frame", null);
            executor.execute(() -> callback.onError(error));
            return;
        }
        // The JPEG is written on the caller's executor itself, whereas CameraX writes it on its
        // own I/O executor and only runs the callbacks on the given one.
        executor.execute(() -> {
            try (FileOutputStream out = new FileOutputStream(options.file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } catch (IOException e) {
                callback.onError(new ImageCaptureException(ERROR_FILE_IO, "Failed to write the picture", e));
                return;
            }
            callback.onImageSaved(new OutputFileResults(Uri.fromFile(options.file)));
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileOptions {
        private final File file;

        private OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class Builder {
        /**
         * Ignored: the file always has the picture's own size and shape.
         */
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        /**
         * Ignored: the picture is always written upright with no EXIF orientation.
         */
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        /**
         * Ignored: every capture is the same JPEG at quality 95.
         */
        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
