// Stand-in for CameraX's ImageInfo (androidx.camera.core): what is known of a camera frame.
package androidx.camera.core;

import android.graphics.Matrix;

public interface ImageInfo {
    int getRotationDegrees();

    long getTimestamp();

    Matrix getSensorToBufferTransformMatrix();
}
