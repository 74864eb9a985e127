// Stand-in for the built-in scanner's view (the cn.bingoogolapple.qrcode library is not served):
// it holds the device camera, its preview and the scan box, and reports results to its delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import qrcore.PreviewController;

/**
 * Unlike the library's view, it neither draws a preview nor starts one on the camera. Starting
 * only sets a flag, and frames reach the decoder only when handed to ZXingView.onPreviewFrame.
 */
public abstract class QRCodeView extends FrameLayout {
    /** What the scanner reports to its owner. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** The camera, once opened. */
    public Camera e;
    /** The camera preview. */
    public final PreviewController f;
    /** The scan box. */
    public final ScanBoxView g;
    /** The delegate. */
    public Delegate h;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        f = new PreviewController();
        g = new ScanBoxView(context);
        addView(g);
    }

    public ScanBoxView getScanBoxView() {
        return g;
    }

    public void setDelegate(Delegate delegate) {
        h = delegate;
    }

    /** Opens the camera and starts looking for codes; a camera that cannot open is reported. */
    public void startSpotAndShowRect() {
        try {
            if (e == null) {
                e = Camera.open();
                f.setCamera(e);
            }
            f.previewing = true;
        } catch (RuntimeException failure) {
            if (h != null) {
                h.onScanQRCodeOpenCameraError();
            }
        }
    }

    /** Stops the camera preview. */
    public void i() {
        f.g();
    }
}
