// Stand-in for CameraX's CameraInfo (androidx.camera.core).
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    LiveData<CameraState> getCameraState();

    boolean hasFlashUnit();
}
