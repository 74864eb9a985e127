// Stand-in: the name the code gives CameraX's CameraInfo; it hands on to it.
package cameracore;

import androidx.camera.core.CameraInfo;

public final class BoundCameraInfo {
    public final CameraInfo info;

    public BoundCameraInfo(CameraInfo info) {
        this.info = info;
    }

    public boolean hasFlashUnit() {
        return info.hasFlashUnit();
    }
}
