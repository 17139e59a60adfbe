// Stand-in for CameraX's ExtendableBuilder (androidx.camera.core): a use-case builder that
// Camera2Interop can extend.
package androidx.camera.core;

public interface ExtendableBuilder<T> {
    T build();
}
