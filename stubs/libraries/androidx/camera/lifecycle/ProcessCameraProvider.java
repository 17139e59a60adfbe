// Stand-in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle): binds use cases to a
// lifecycle on a stand-in camera (LifecycleCamera), which opens and closes with that lifecycle and
// sees the picture a run gives it, if any. Binding and unbinding run on the main thread, as with CameraX.
package androidx.camera.lifecycle;

import android.content.Context;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCaseGroup;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<LifecycleCamera> cameras = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return CallbackToFutureAdapter.getFuture(completer -> completer.set(INSTANCE));
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        return bind(owner, selector, Arrays.asList(useCases));
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCaseGroup group) {
        return bind(owner, selector, group.getUseCases());
    }

    /** The stand-in device has one back and one front camera, both closed until bound. */
    public List<CameraInfo> getAvailableCameraInfos() {
        return Arrays.asList(
                new LifecycleCamera(CameraSelector.LENS_FACING_BACK),
                new LifecycleCamera(CameraSelector.LENS_FACING_FRONT));
    }

    public void unbindAll() {
        for (LifecycleCamera camera : cameras) {
            camera.unbind();
        }
        cameras.clear();
    }

    private Camera bind(LifecycleOwner owner, CameraSelector selector, List<UseCase> useCases) {
        // Each call builds a new camera, with no main-thread check and no test for use cases
        // already bound, unlike CameraX, which throws off the main thread or for a use case bound
        // to another lifecycle.
        LifecycleCamera camera = new LifecycleCamera(owner, new ArrayList<>(useCases), selector.getLensFacing());
        cameras.add(camera);
        return camera;
    }
}
