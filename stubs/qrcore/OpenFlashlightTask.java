// Stand-in for the built-in scanner's flashlight task (the cn.bingoogolapple.qrcode library is not
// served): it turns the torch on when the camera has one.
package qrcore;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

public final class OpenFlashlightTask implements Runnable {
    private final ZXingView view;

    public OpenFlashlightTask(ZXingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.f.isFlashlightAvailable()) {
            view.f.configManager.setTorch(view.f.camera, true);
        }
    }
}
