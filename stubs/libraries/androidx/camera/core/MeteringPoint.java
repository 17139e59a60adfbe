// Stand-in for CameraX's MeteringPoint (androidx.camera.core): a point on the camera surface, in
// the 0..1 range of each side.
package androidx.camera.core;

public class MeteringPoint {
    final float x;
    final float y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
