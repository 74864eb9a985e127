// Stand-in for the built-in scanner's ZXing view (the cn.bingoogolapple.qrcode library is not
// served): it decodes the preview frames it is given with the real ZXing, using the barcode type
// and hints that ScannerFragment sets, and reports each decoded text to the delegate.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    /** The barcode type; 8 means the custom hints in u. */
    public int n;
    /** The decoding hints. */
    public Map<DecodeHintType, Object> u;
    private final MultiFormatReader reader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies the barcode type and hints to the reader. */
    public void g() {
        // Any type but 8 gives null hints, so MultiFormatReader tries every format it knows.
        reader.setHints(n == 8 ? u : null);
    }

    /** Decodes one preview frame (one luminance byte a pixel) while the preview runs. */
    public void onPreviewFrame(byte[] luminance, int width, int height) {
        if (!f.isPreviewing() || h == null) {
            return;
        }
        try {
            // Reads the whole frame, whatever the scan box settings.
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)))).getText();
            h.onScanQRCodeSuccess(text);
        } catch (ReaderException notFound) {
            // no code in this frame
        } finally {
            reader.reset();
        }
    }
}
