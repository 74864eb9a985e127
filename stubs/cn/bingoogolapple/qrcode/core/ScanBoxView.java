// Stand-in for the built-in scanner's scan box (the cn.bingoogolapple.qrcode library is not served):
// it keeps the box settings that ScannerFragment gives it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.view.View;

/**
 * Each setter only stores its value, and nothing is ever drawn with it.
 */
public class ScanBoxView extends View {
    public int rectWidth;
    public int rectHeight;
    public int barcodeRectHeight;
    public int cornerColor;
    public int scanLineColor;
    public boolean onlyDecodeScanBoxArea;

    public ScanBoxView(Context context) {
        super(context);
    }

    public void setRectWidth(int width) {
        rectWidth = width;
    }

    public void setRectHeight(int height) {
        rectHeight = height;
    }

    public void setBarcodeRectHeight(int height) {
        barcodeRectHeight = height;
    }

    public void setCornerColor(int color) {
        cornerColor = color;
    }

    public void setScanLineColor(int color) {
        scanLineColor = color;
    }

    public void setOnlyDecodeScanBoxArea(boolean only) {
        onlyDecodeScanBoxArea = only;
    }
}
