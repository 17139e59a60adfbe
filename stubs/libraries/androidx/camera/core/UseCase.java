// Stand-in for CameraX's UseCase (androidx.camera.core): what a camera provider binds. The camera
// is a device that can't be had here; a use case knows the stand-in camera it is bound to and is
// told when that camera opens and closes.
package androidx.camera.core;

public abstract class UseCase {
    private volatile Camera camera;

    /** The camera this use case is bound to, or null. */
    Camera getCamera() {
        return camera;
    }

    /** Called by the stand-in camera provider on binding and unbinding. */
    public void setBoundCamera(Camera camera) {
        this.camera = camera;
    }

    /** Called by the stand-in camera as it opens and closes. */
    public void onCameraStateChanged(boolean open) {
    }
}
