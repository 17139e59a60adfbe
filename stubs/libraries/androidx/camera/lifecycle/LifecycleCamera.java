// Stand-in for CameraX's lifecycle-bound camera (androidx.camera.lifecycle): the camera is a device
// that can't be had here. This one opens while its lifecycle is started and closes when it stops
// or is unbound, telling its use cases; what it sees is the picture a run gives it (see
// androidx.camera.core.CameraPicture). It has no flash unit and can't focus, so torch and focus
// requests fail.
package androidx.camera.lifecycle;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraState;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.Collections;
import java.util.List;

final class LifecycleCamera implements Camera, CameraInfo, CameraControl, DefaultLifecycleObserver {
    private final LifecycleOwner owner;
    private final List<UseCase> useCases;
    private final int lensFacing;
    private final MutableLiveData<CameraState> state =
            new MutableLiveData<>(CameraState.create(CameraState.Type.CLOSED));

    LifecycleCamera(LifecycleOwner owner, List<UseCase> useCases, int lensFacing) {
        this.owner = owner;
        this.useCases = useCases;
        this.lensFacing = lensFacing;
        for (UseCase useCase : useCases) {
            if (useCase != null) useCase.setBoundCamera(this);
        }
        owner.getLifecycle().addObserver(this);
    }

    /** A camera that no lifecycle has bound: it stays closed. */
    LifecycleCamera(int lensFacing) {
        // A camera made here is never bound or observed, so its state never leaves CLOSED, unlike
        // CameraX, whose available camera infos follow the device's camera.
        this.owner = null;
        this.useCases = Collections.emptyList();
        this.lensFacing = lensFacing;
    }

    void unbind() {
        owner.getLifecycle().removeObserver(this);
        setState(CameraState.Type.CLOSED);
        for (UseCase useCase : useCases) {
            if (useCase != null) useCase.setBoundCamera(null);
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // The state goes straight from CLOSED to OPEN, unlike CameraX, where it passes through
        // OPENING first.
        setState(CameraState.Type.OPEN);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        setState(CameraState.Type.CLOSED);
    }

    private void setState(CameraState.Type type) {
        state.setValue(CameraState.create(type));
        for (UseCase useCase : useCases) {
            if (useCase != null) useCase.onCameraStateChanged(type == CameraState.Type.OPEN);
        }
    }

    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @Override
    public LiveData<CameraState> getCameraState() {
        return state;
    }

    @Override
    public boolean hasFlashUnit() {
        return false;
    }

    @Override
    public int getLensFacing() {
        return lensFacing;
    }

    @Override
    public ListenableFuture<Void> enableTorch(boolean torch) {
        return failed("No flash unit");
    }

    @Override
    public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
        return failed("The camera can't focus");
    }

    private static ListenableFuture<Void> failed(String message) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.setException(new IllegalStateException(message));
            return message;
        });
    }
}
