/*
 * Drives the barcode analyzer with synthetic camera frames holding a rendered QR code and checks
 * what reaches its result callback. A fake frame exposes one byte array as a single plane, and
 * every analyzer built here appends each decoded text, code type and point list to one shared
 * results list that the tests count and inspect. The tests check that every frame is closed
 * whether it is decoded or dropped. They also check that frames arriving too soon or with no view
 * size give no result, how image points map into a view, and which ZXing formats have a scan type.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.Rect;
import android.media.Image;
import android.util.SizeF;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import app.barcode.CodeType;
import app.decode.AztecReaderTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeAnalyzerTest {

  /** A camera frame: one luminance plane and its rotation. */
  static final class Frame implements ImageProxy {
    /**
     * Luminance bytes laid out row by row with no padding, because the plane reports a row stride
     * equal to the width and a pixel stride of 1; pixel (x, y) sits at y * width + x.
     */
    final byte[] pixels;
    final int width;
    final int height;
    final int rotation;
    /**
     * Set by close(), so a test can check that the analyzer released the frame.
     */
    boolean closed;

    Frame(byte[] pixels, int width, int height, int rotation) {
      this.pixels = pixels;
      this.width = width;
      this.height = height;
      this.rotation = rotation;
    }

    @Override public void close() { closed = true; }
    @Override public Rect getCropRect() { return new Rect(0, 0, width, height); }
    @Override public void setCropRect(Rect rect) { }
    @Override public int getFormat() { return android.graphics.ImageFormat.YUV_420_888; }
    @Override public int getHeight() { return height; }
    @Override public int getWidth() { return width; }
    /**
     * Returns null, so only the plane data carries pixels.
     */
    @Override public Image getImage() { return null; }

    @Override
    public PlaneProxy[] getPlanes() {
      return new PlaneProxy[] {new PlaneProxy() {
        @Override public int getRowStride() { return width; }
        @Override public int getPixelStride() { return 1; }
        // Each call wraps the same array in a fresh buffer positioned at 0, so repeated reads all
        // start from the first pixel.
        @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(pixels); }
      }};
    }

    @Override
    public ImageInfo getImageInfo() {
      return new ImageInfo() {
        @Override public TagBundle getTagBundle() { return null; }
        @Override public long getTimestamp() { return 0; }
        // The only image info that varies between tests; the timestamp and tag bundle are fixed.
        @Override public int getRotationDegrees() { return rotation; }
        @Override public void populateExifData(ExifData.Builder builder) { }
      };
    }
  }

  /**
   * Shared by every analyzer a test builds, so results from several analyzers add up within one
   * test.
   */
  private final List<Object[]> results = new ArrayList<>();

  private BarcodeAnalyzer analyzer(SizeF viewSize) {
    // Only QR codes are requested, and the view size comes from a supplier, so passing null builds
    // an analyzer that has no view size.
    return new BarcodeAnalyzer(List.of(CodeType.QR_CODE), true, () -> viewSize,
        (text, type, points) -> {
          results.add(new Object[] {text, type, points});
          // The callback is a Kotlin function type returning Unit, so the Java lambda has to
          // return Unit.INSTANCE.
          return Unit.INSTANCE;
        });
  }

  private static Frame qrFrame(int rotation) throws Exception {
    // A width and height of 0 let the writer use the smallest matrix that fits the text.
    BitMatrix code = new QRCodeWriter().encode("table-7", BarcodeFormat.QR_CODE, 0, 0);
    // The rendered bytes are laid out for the same 240 by 160 size the frame reports.
    return new Frame(AztecReaderTest.render(code, 5, 240, 160, false), 240, 160, rotation);
  }

  @Test
  public void aQrCodeIsReportedAtEachRotation() throws Exception {
    for (int rotation : new int[] {0, 90, 180, 270}) {
      Frame frame = qrFrame(rotation);
      // A fresh analyzer for each rotation, because one analyzer drops a frame that follows
      // another too soon, as the next test shows.
      analyzer(new SizeF(480, 480)).analyze(frame);
      // The frame has to be closed after analysis, whether or not a code was found.
      assertTrue(frame.closed);
    }
    assertEquals(4, results.size());
    for (Object[] result : results) {
      assertEquals("table-7", result[0]);
      assertEquals(CodeType.QR_CODE, result[1]);
      @SuppressWarnings("unchecked")
      List<PointF> points = (List<PointF>) result[2];
      assertTrue(points.size() >= 3);
      for (PointF point : points) {
        // Every mapped point has to lie strictly inside the 480 by 480 view, whatever the
        // rotation.
        assertTrue(point.x > 0 && point.x < 480 && point.y > 0 && point.y < 480);
      }
    }
  }

  @Test
  public void framesTooSoonOrWithoutAViewSizeAreDropped() throws Exception {
    BarcodeAnalyzer analyzer = analyzer(new SizeF(480, 480));
    // The first frame is decoded and starts the interval in which later frames are dropped.
    analyzer.analyze(qrFrame(0));
    Frame tooSoon = qrFrame(0);
    analyzer.analyze(tooSoon);
    // A dropped frame is still closed, so the camera can deliver the next one.
    assertTrue(tooSoon.closed);
    assertEquals(1, results.size());

    Frame noView = qrFrame(0);
    // A null view size gives no result, and the frame is still closed.
    analyzer(null).analyze(noView);
    assertTrue(noView.closed);
    assertEquals(1, results.size());
  }

  @Test
  public void pointsFollowACentredCrop() {
    // The sizes for this check are passed to mapPointsToView directly.
    BarcodeAnalyzer analyzer = analyzer(new SizeF(1, 1));
    // The centre (240, 320) of a 480 by 640 image has to land on the centre (540, 1170) of a 1080
    // by 2340 view. For a crop that fills the view the scale is max(1080/480, 2340/640) = 3.65625,
    // so x = 240 * 3.65625 - (1755 - 1080) / 2 = 540 and y = 320 * 3.65625 = 1170.
    List<PointF> mapped = analyzer.mapPointsToView(List.of(new PointF(240, 320)),
        new SizeF(480, 640), new SizeF(1080, 2340), true);
    assertEquals(540f, mapped.get(0).x, 0.01f);
    assertEquals(1170f, mapped.get(0).y, 0.01f);
  }

  @Test
  public void unsupportedFormatsMapToNull() {
    // ZXing formats with no matching scan type come back as null, with no exception.
    assertNull(BarcodeFormatMapper.toScanFormat(BarcodeFormat.AZTEC));
    assertNull(BarcodeFormatMapper.toScanFormat(BarcodeFormat.CODE_93));
    assertEquals(CodeType.UPC_E, BarcodeFormatMapper.toScanFormat(BarcodeFormat.UPC_E));
  }
}
