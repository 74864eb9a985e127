// Stand-in for the built-in scanner's camera preview (the cn.bingoogolapple.qrcode library is not
// served): it holds the camera and switches its torch.
package qrcore;

import android.hardware.Camera;

public final class PreviewController {
    /** Switches a camera's torch. */
    public static final class ConfigManager {
        public void setTorch(Camera camera, boolean on) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public final ConfigManager configManager = new ConfigManager();
    public Camera camera;
    public boolean previewing;

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public boolean isPreviewing() {
        return previewing && camera != null;
    }

    public boolean isFlashlightAvailable() {
        return camera != null && camera.getParameters().getSupportedFlashModes() != null;
    }

    /** Stops the preview. */
    public void g() {
        // Only clears the flag; the camera stays open and is not told to stop.
        previewing = false;
    }
}
