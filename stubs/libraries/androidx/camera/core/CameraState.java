// Stand-in for CameraX's CameraState (androidx.camera.core): whether a bound camera is open.
package androidx.camera.core;

public final class CameraState {
    /**
     * Only two of CameraX's state types; CameraX also has pending-open, opening and closing.
     */
    public enum Type { OPEN, CLOSED }

    private final Type type;

    private CameraState(Type type) {
        this.type = type;
    }

    public static CameraState create(Type type) {
        return new CameraState(type);
    }

    public Type getType() {
        return type;
    }
}
