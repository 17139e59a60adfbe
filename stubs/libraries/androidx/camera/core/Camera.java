// Stand-in for CameraX's Camera (androidx.camera.core): a bound camera's info and control.
package androidx.camera.core;

public interface Camera {
    CameraInfo getCameraInfo();

    CameraControl getCameraControl();
}
