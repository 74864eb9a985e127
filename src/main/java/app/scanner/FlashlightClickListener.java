/*
 * One listener class serves two ScannerFragment buttons. It picks its branch from the action
 * number fixed at construction and reads the fragment's flashlightToggle and scannerView fields on
 * every click. The toggle's activated flag stands for the torch state that was requested. The
 * other branch reports an empty ContentState through the fragment's dispatchScanEvent.
 */
package app.scanner;

import android.view.View;
import android.widget.ImageButton;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import qrcore.OpenFlashlightTask;
import qrcore.PreviewController;
import kotlin.jvm.internal.Intrinsics;
import app.scan.ContentState;

/**
 * Handles the scanner's flashlight toggle (action 0) and its close button (any other action).
 */
public final class FlashlightClickListener implements View.OnClickListener {
    public final int action;
    public final ScannerFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    ScannerFragment scannerFragment = this.fragment;
                    int companion = ScannerFragment.COMPANION;
                    Intrinsics.checkParameterIsNotNull(scannerFragment, "this$0");
                    ImageButton toggle = scannerFragment.flashlightToggle;
                    if (toggle == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("flashlightToggle");
                        throw null;
                    }
                    // The requested state is the opposite of the button's current activated flag.
                    // The button flips first, so it shows the request before the torch itself
                    // changes.
                    boolean isActivated = !toggle.isActivated();
                    ImageButton toggleToUpdate = scannerFragment.flashlightToggle;
                    if (toggleToUpdate == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("flashlightToggle");
                        throw null;
                    }
                    toggleToUpdate.setActivated(isActivated);
                    ZXingView scannerView = scannerFragment.scannerView;
                    if (isActivated) {
                        if (scannerView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scannerView");
                            throw null;
                        }
                        // Switching on runs OpenFlashlightTask at once when scannerView.f reports
                        // isPreviewing(), and after 500 ms otherwise.
                        scannerView.postDelayed(new OpenFlashlightTask(scannerView), scannerView.f.isPreviewing() ? 0L : 500L);
                    } else {
                        if (scannerView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scannerView");
                            throw null;
                        }
                        PreviewController preview = scannerView.f;
                        // Switching off calls setTorch only when isFlashlightAvailable() is true;
                        // the button stays deactivated either way.
                        if (preview.isFlashlightAvailable()) {
                            preview.configManager.setTorch(preview.camera, false);
                        }
                    }
                    return;
                }
            default:
                {
                    ScannerFragment scannerFragment = this.fragment;
                    int companion = ScannerFragment.COMPANION;
                    Intrinsics.checkParameterIsNotNull(scannerFragment, "this$0");
                    scannerFragment.dispatchScanEvent(ContentState.ContentEmpty.shared);
                    return;
                }
        }
    }

    public FlashlightClickListener(ScannerFragment scannerFragment, int action) {
        this.action = action;
        this.fragment = scannerFragment;
    }
}
