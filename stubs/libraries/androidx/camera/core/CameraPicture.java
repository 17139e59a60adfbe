// Part of the CameraX stand-in: the picture a stand-in camera sees. The camera is a device that
// can't be had here, so a run names an image file for each camera with a JVM property:
// camera.image for the back camera, camera.image.front for the front one. Without the property
// (or with a file that doesn't decode) the camera sees nothing.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class CameraPicture {
    private CameraPicture() {
    }

    /** The picture of the given bound camera, or null. */
    static Bitmap of(Camera camera) {
        if (camera == null) return null;
        boolean front = camera.getCameraInfo().getLensFacing() == CameraSelector.LENS_FACING_FRONT;
        String path = System.getProperty(front ? "camera.image.front" : "camera.image");
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** Whether the given bound camera is open. */
    static boolean isOpen(Camera camera) {
        CameraState state = camera.getCameraInfo().getCameraState().getValue();
        return state != null && state.getType() == CameraState.Type.OPEN;
    }
}
