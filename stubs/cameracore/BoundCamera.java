// Stand-in: the name the code gives CameraX's bound Camera; it hands on to it.
package cameracore;

import androidx.camera.core.Camera;

import camera.CameraHolder;
import camera.FlashListener;

public final class BoundCamera implements CameraHolder {
    public final Camera camera;

    public BoundCamera(Camera camera) {
        this.camera = camera;
    }

    public BoundCameraInfo getInfo() {
        return new BoundCameraInfo(camera.getCameraInfo());
    }

    @Override
    public FlashListener getFlashListener() {
        return on -> camera.getCameraControl().enableTorch(on);
    }
}
