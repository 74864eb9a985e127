/*
 * Tests AztecReader on generated images. ZXing's AztecWriter makes the code, render draws it into
 * a luminance buffer, and the buffer is wrapped as a BinaryBitmap and decoded. The tests check the
 * text, format, corner points, point callback and metadata, then a horizontally mirrored code,
 * then that a blank image throws NotFoundException.
 */
package app.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class AztecReaderTest {

  /** Luminance bytes (black 0, white 255) of a code drawn at scale, with a quiet zone. */
  public static byte[] render(BitMatrix code, int scale, int width, int height, boolean mirrored) {
    byte[] pixels = new byte[width * height];
    java.util.Arrays.fill(pixels, (byte) 255);
    // The code is centered: a 25-module code at scale 4 in a 140 pixel image gives left = (140 -
    // 100) / 2 = 20.
    int left = (width - code.getWidth() * scale) / 2;
    int top = (height - code.getHeight() * scale) / 2;
    for (int y = 0; y < code.getHeight() * scale; y++) {
      for (int x = 0; x < code.getWidth() * scale; x++) {
        // Mirroring reads the columns right to left: with width 25, pixel column 0 takes module
        // 24.
        int moduleX = mirrored ? code.getWidth() - 1 - x / scale : x / scale;
        if (code.get(moduleX, y / scale)) {
          // Black modules become 0; every other pixel keeps the white fill, which forms the quiet
          // zone.
          pixels[(top + y) * width + left + x] = 0;
        }
      }
    }
    return pixels;
  }

  private static BinaryBitmap bitmap(byte[] pixels, int size) {
    // The bytes are read as the luminance plane of a square image, uncropped and not reversed;
    // HybridBinarizer then decides black and white.
    return new BinaryBitmap(new HybridBinarizer(
        new PlanarYUVLuminanceSource(pixels, size, size, 0, 0, size, size, false)));
  }

  private static BinaryBitmap aztec(String text, boolean mirrored) {
    BitMatrix code = new AztecWriter().encode(text, BarcodeFormat.AZTEC, 0, 0);
    // Draws four pixels per module with a 20 pixel margin on each side. The code's width serves
    // for both dimensions because Aztec codes are square.
    return bitmap(render(code, 4, code.getWidth() * 4 + 40, code.getWidth() * 4 + 40, mirrored),
        code.getWidth() * 4 + 40);
  }

  @Test
  public void decodesAnAztecCodeWithItsPointsAndMetadata() throws Exception {
    List<ResultPoint> seen = new ArrayList<>();
    // The callback collects every point the reader reports while decoding.
    Map<DecodeHintType, ?> hints =
        Map.of(DecodeHintType.NEED_RESULT_POINT_CALLBACK, (ResultPointCallback) seen::add);
    Result result = new AztecReader().decode(aztec("Order 4711, table 3", false), hints);
    assertEquals("Order 4711, table 3", result.getText());
    assertSame(BarcodeFormat.AZTEC, result.getBarcodeFormat());
    assertEquals(4, result.getResultPoints().length);
    // The reported points must match the result's points, in order.
    assertEquals(List.of(result.getResultPoints()), seen);
    assertNotNull(result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
  }

  @Test
  public void aMirroredCodeDecodesOnTheSecondPass() throws Exception {
    // Decoded without hints; the mirrored image only reads if the reader also tries the flipped
    // code.
    assertEquals("mirror", new AztecReader().decode(aztec("mirror", true)).getText());
  }

  @Test(expected = NotFoundException.class)
  public void aBlankImageIsNotFound() throws Exception {
    byte[] blank = new byte[100 * 100];
    java.util.Arrays.fill(blank, (byte) 255);
    // An all-white image, decoded with null hints, has no code to find.
    new AztecReader().decode(bitmap(blank, 100), null);
  }
}
