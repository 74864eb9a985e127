// Stand-in: the one back camera of StandInCameraX. It opens while use cases are attached, shows the
// picture given to show() to its analysis stream, and switches its torch on request.
package cameradevice;

import androidx.camera.core.CameraState;
import androidx.camera.core.TorchState;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.ForwardingCameraControl;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.Observable;
import androidx.camera.core.impl.utils.futures.Futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class StandInCamera implements CameraInternal {
    /** The picture in front of the lens: one luminance byte per pixel, row by row. */
    private static volatile byte[] scene;
    private static volatile int sceneWidth;
    private static volatile int sceneHeight;

    private final StandInCameraInfo info = new StandInCameraInfo();
    private final LiveDataObservable<State> state = new LiveDataObservable<>();
    private final Set<UseCase> attached = new HashSet<>();
    private volatile boolean streaming;

    /**
     * The torch change only posts the new state and completes at once; a real camera control
     * switches the flash unit and completes when that is done.
     */
    private final CameraControlInternal control = new ForwardingCameraControl(CameraControlInternal.DEFAULT_EMPTY_INSTANCE) {
        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            info.torch.postValue(torch ? TorchState.ON : TorchState.OFF);
            return Futures.immediateFuture(null);
        }
    };

    StandInCamera() {
        state.postValue(State.CLOSED);
    }

    public static void show(byte[] luminance, int width, int height) {
        sceneWidth = width;
        sceneHeight = height;
        scene = luminance;
    }

    /** The scene scaled to a frame of the given size, or null while the camera does not stream. */
    byte[] capture(int width, int height) {
        byte[] picture = scene;
        if (!streaming || picture == null) return null;
        byte[] frame = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = picture[(y * sceneHeight / height) * sceneWidth + x * sceneWidth / width];
            }
        }
        return frame;
    }

    /**
     * Goes straight to OPEN, without the opening and closing states a real CameraX camera passes
     * through.
     */
    @Override
    public synchronized void open() {
        setState(State.OPEN, CameraState.Type.OPEN);
        streaming = !attached.isEmpty();
    }

    @Override
    public synchronized void close() {
        streaming = false;
        setState(State.CLOSED, CameraState.Type.CLOSED);
    }

    private void setState(State internal, CameraState.Type type) {
        state.postValue(internal);
        info.state.postValue(CameraState.create(type));
    }

    @Override
    public ListenableFuture<Void> release() {
        close();
        return Futures.immediateFuture(null);
    }

    @Override
    public Observable<State> getCameraState() {
        return state;
    }

    @Override
    public synchronized void attachUseCases(Collection<UseCase> useCases) {
        for (UseCase useCase : useCases) {
            if (attached.add(useCase)) {
                useCase.onSessionStart();
                useCase.onCameraControlReady();
            }
        }
        open();
    }

    @Override
    public synchronized void detachUseCases(Collection<UseCase> useCases) {
        for (UseCase useCase : useCases) {
            if (attached.remove(useCase)) useCase.onSessionStop();
        }
        if (attached.isEmpty()) close();
    }

    @Override
    public CameraControlInternal getCameraControlInternal() {
        return control;
    }

    @Override
    public CameraInfoInternal getCameraInfoInternal() {
        return info;
    }

    /**
     * These callbacks do nothing here, whereas a real camera updates its capture session for them.
     */
    @Override
    public void onUseCaseActive(UseCase useCase) {
    }

    @Override
    public void onUseCaseInactive(UseCase useCase) {
    }

    @Override
    public void onUseCaseUpdated(UseCase useCase) {
    }

    @Override
    public void onUseCaseReset(UseCase useCase) {
    }
}
