/*
 * Decodes barcodes from CameraX frames with ZXing and reports each hit in view coordinates.
 * analyze copies the frame's luminance plane and rotates it upright. It decodes the frame with the
 * hybrid binarizer, or with the global histogram one if that finds nothing. It then maps the
 * result points into the view through mapPointsToView and hands text, type and points to the
 * callback. The busy flag and lastScanTime persist between calls, so frames are dropped while a
 * decode runs or within 300 ms of the previous one. The reader is built once in the constructor
 * from the requested formats and reset after every attempt.
 */
package app.scan;

import android.graphics.PointF;
import android.util.SizeF;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import logging.Logger;

import app.barcode.CodeType;


public final class BarcodeAnalyzer implements ImageAnalysis.Analyzer {

  public final String logTag = "ImageAnalyzer";
  /**
   * Selects which axis ratio mapPointsToView compares when choosing the crop direction.
   */
  public final boolean portrait;
  /**
   * Gives the size of the view the points are mapped into; a null value makes analyze drop the
   * frame.
   */
  public final Function0<SizeF> sizeProvider;
  /**
   * Receives the decoded text, its code type and the points in view coordinates, only for results
   * that pass the checks in analyze.
   */
  public final Function3<String, CodeType, List<? extends PointF>, Unit> resultCallback;
  public final MultiFormatReader reader;
  /**
   * Time in milliseconds of the last frame that was decoded, compared against the current time to
   * throttle.
   */
  public long lastScanTime;
  /**
   * Set while a frame is being decoded, so calls arriving meanwhile close their frame and return.
   */
  public boolean busy;

  /**
   * Turns each requested code type into the matching ZXing format and fixes the reader's hints
   * once; a type with no case here throws NoWhenBranchMatchedException.
   */
  public BarcodeAnalyzer(final List<? extends CodeType> formats,
                         final boolean portrait,
                         final Function0<SizeF> sizeProvider,
                         final Function3<? super String, ? super CodeType, ? super List<? extends PointF>, Unit> resultCallback) {
    super();
    this.lastScanTime = 0L;
    this.busy = false;
    this.portrait = portrait;
    this.sizeProvider = sizeProvider;
    // The double cast only narrows the callback's wildcard generic type; the object is the same.
    this.resultCallback = (Function3<String, CodeType, List<? extends PointF>, Unit>) (Function3) resultCallback;
    final MultiFormatReader multiFormatReader = new MultiFormatReader();
    final Pair[] hints = new Pair[2];
    final ArrayList<BarcodeFormat> barcodeFormats = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(formats, 10));
    for (final CodeType value : formats) {
      final BarcodeFormat barcodeFormat;
      switch (value) {
        case QR_CODE:           barcodeFormat = BarcodeFormat.QR_CODE; break;
        case CODABAR:           barcodeFormat = BarcodeFormat.CODABAR; break;
        case CODE_128:          barcodeFormat = BarcodeFormat.CODE_128; break;
        case CODE_39:           barcodeFormat = BarcodeFormat.CODE_39; break;
        case DATA_MATRIX:       barcodeFormat = BarcodeFormat.DATA_MATRIX; break;
        case EAN_13:            barcodeFormat = BarcodeFormat.EAN_13; break;
        case EAN_8:             barcodeFormat = BarcodeFormat.EAN_8; break;
        case ITF:               barcodeFormat = BarcodeFormat.ITF; break;
        case MAXICODE:          barcodeFormat = BarcodeFormat.MAXICODE; break;
        case PDF_417:           barcodeFormat = BarcodeFormat.PDF_417; break;
        case RSS_14:            barcodeFormat = BarcodeFormat.RSS_14; break;
        case RSS_EXPANDED:      barcodeFormat = BarcodeFormat.RSS_EXPANDED; break;
        case UPC_A:             barcodeFormat = BarcodeFormat.UPC_A; break;
        case UPC_E:             barcodeFormat = BarcodeFormat.UPC_E; break;
        case UPC_EAN_EXTENSION: barcodeFormat = BarcodeFormat.UPC_EAN_EXTENSION; break;
        default:                throw new NoWhenBranchMatchedException();
      }
      barcodeFormats.add(barcodeFormat);
    }
    // POSSIBLE_FORMATS limits the reader to the listed formats, and TRY_HARDER trades speed for
    // accuracy on every frame.
    hints[0] = new Pair<>(DecodeHintType.POSSIBLE_FORMATS, barcodeFormats);
    hints[1] = new Pair<>(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    multiFormatReader.setHints(MapsKt.mapOf(hints));
    this.reader = multiFormatReader;
  }

  @Override
  public void analyze(final ImageProxy image) {
    // Frames are skipped until a view size is known, since the points could not be mapped without
    // it.
    final SizeF resultSize = this.sizeProvider.invoke();
    if (resultSize == null) {
      image.close();
      return;
    }
    if (this.busy) {
      image.close();
      return;
    }
    final long now = System.currentTimeMillis();
    // Analyse at most one frame every 300 ms
    if (now - this.lastScanTime < 300L) {
      image.close();
      return;
    }
    // The time is recorded before decoding, so the 300 ms gap is measured between the starts of
    // decodes, not their ends.
    this.lastScanTime = now;
    this.busy = true;

    // Only plane 0, the luminance plane, is copied into a byte array.
    final ByteBuffer buffer = image.getPlanes()[0].getBuffer();
    final byte[] data = new byte[buffer.remaining()];
    buffer.get(data);
    final int width = image.getWidth();
    final int height = image.getHeight();
    RawImage source = new RawImage(data, width, height);
    // Rotate the luminance plane by the frame's rotation
    switch (image.getImageInfo().getRotationDegrees()) {
      case 0: {
        break;
      }
      // Turns the image clockwise: source pixel (x, y) lands at row x, column height-y-1 of a
      // frame whose width and height are swapped; for a 4x2 frame, pixel (0, 0) goes to index 1,
      // the top right of the 2x4 result.
      case 90: {
        final int sourceWidth = source.width;
        final int sourceHeight = source.height;
        final byte[] rotated = new byte[((byte[]) source.data).length];
        for (int y = 0; y < sourceHeight; y++) {
          for (int x = 0; x < sourceWidth; x++) {
            rotated[x * sourceHeight + sourceHeight - y - 1] = ((byte[]) source.data)[y * sourceWidth + x];
          }
        }
        source = new RawImage(rotated, sourceHeight, sourceWidth);
        break;
      }
      // Reverses both axes, so pixel (x, y) moves to (width-x-1, height-y-1) and the dimensions
      // stay as they were.
      case 180: {
        final int sourceWidth = source.width;
        final int sourceHeight = source.height;
        final byte[] rotated = new byte[((byte[]) source.data).length];
        for (int y = 0; y < sourceHeight; y++) {
          for (int x = 0; x < sourceWidth; x++) {
            rotated[(sourceHeight - y - 1) * sourceWidth + sourceWidth - x - 1] = ((byte[]) source.data)[y * sourceWidth + x];
          }
        }
        source = new RawImage(rotated, sourceWidth, sourceHeight);
        break;
      }
      // Turns the image counterclockwise: row x, column y of the swapped frame takes source pixel
      // (width-x-1, y).
      case 270: {
        final int sourceWidth = source.width;
        final int sourceHeight = source.height;
        final byte[] rotated = new byte[((byte[]) source.data).length];
        for (int y = 0; y < sourceHeight; y++) {
          for (int x = 0; x < sourceWidth; x++) {
            rotated[x * sourceHeight + y] = ((byte[]) source.data)[y * sourceWidth + sourceWidth - x - 1];
          }
        }
        source = new RawImage(rotated, sourceHeight, sourceWidth);
        break;
      }
      // Any other rotation value leaves the frame unrotated.
      default: {
        break;
      }
    }
    final byte[] bytes = (byte[]) source.data;
    final int sourceWidth = source.width;
    final int sourceHeight = source.height;
    // The whole upright frame is the crop area, and false means it is not mirrored horizontally.
    final PlanarYUVLuminanceSource res = new PlanarYUVLuminanceSource(bytes, sourceWidth, sourceHeight, 0, 0, sourceWidth, sourceHeight, false);
    try {
      Result result;
      try {
        final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(res));
        // decodeWithState uses the hints set in the constructor; a NotFoundException here triggers
        // one more try, while a second one falls through to the outer catch.
        result = this.reader.decodeWithState(bitmap);
      } catch (final NotFoundException hybridNoResult) {
        // Retry with the global histogram binarizer
        final BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(res));
        result = this.reader.decodeWithState(bitmap);
      }
      final String text = result.getText();
      final ResultPoint[] points = result.getResultPoints();
      ArrayList<PointF> mapper = null;
      if (points != null) {
        mapper = new ArrayList<>(points.length);
        for (ResultPoint obj : points) {
          mapper.add(new PointF(obj.getX(), obj.getY()));
        }
      }
      final BarcodeFormat barcodeFormat = result.getBarcodeFormat();
      final CodeType t = BarcodeFormatMapper.toScanFormat(barcodeFormat);
      // A result is delivered only with text, at least one point and a format toScanFormat knows;
      // Aztec and Code 93 map to null and are logged instead.
      if (text != null && mapper != null && !mapper.isEmpty() && t != null) {
        // Points are scaled against the rotated frame's size, the same space the decoder saw.
        final float imageW = source.width;
        final float imageH = source.height;
        final List<PointF> pointsView = this.mapPointsToView(mapper, new SizeF(imageW, imageH), resultSize, this.portrait);
        this.resultCallback.invoke(text, t, pointsView);
      } else {
        final String s = "result: [" + text + ", " + result.getResultPoints() + ", " + result.getBarcodeFormat() + "]";
        Logger.log(this.logTag, "analyze(): invalid data. Ignore. " + s, null, false, 12);
      }
    }
    catch (final NotFoundException noResult) {
      // Frames without a code end here and are only logged.
      Logger.log(this.logTag, "no result", null, false, 12);
    }
    catch (final Exception unknownError) {
      // Other failures are caught too, so analyze still reaches the close and the busy reset.
      Logger.log(this.logTag, "unknown error.", null, true, 4);
    }
    finally {
      // Clears the reader's per-decode state after every attempt, whether it succeeded or failed.
      this.reader.reset();
    }
    // Closing the frame lets CameraX deliver the next one; busy is cleared only after that.
    image.close();
    busy = false;
  }

  /**
   * Width overflow when the image is scaled to fill the view height: a 480x640 image in a
   * 1080x2400 view scales by 3.75 to 1800 wide, giving an offset of 720.
   */
  public final SizeF cropOffsetX(final SizeF imageSize, final SizeF resultSize) {
    final float scaleF = resultSize.getHeight() / imageSize.getHeight();
    return new SizeF(imageSize.getWidth() * scaleF - resultSize.getWidth(), 0.0f);
  }

  /**
   * Height overflow when the image is scaled to fill the view width, returned as the height of a
   * SizeF with zero width.
   */
  public final SizeF cropOffsetY(final SizeF imageSize, final SizeF resultSize) {
    final float scaleF = resultSize.getWidth() / imageSize.getWidth();
    return new SizeF(0.0f, imageSize.getHeight() * scaleF - resultSize.getHeight());
  }

  /**
   * Maps image points to view points for a center-cropped fill: the scale is the view size plus
   * the cropped overflow, divided by the image size, and half the overflow is subtracted. With a
   * 480x640 image in a 1080x2400 portrait view the offset is (720, 0), both scales are 3.75, and
   * the center (240, 320) maps to (540, 1200), the view center.
   */
  public final List<PointF> mapPointsToView(final List<? extends PointF> points,
                                            final SizeF imageSize,
                                            final SizeF resultSize,
                                            final boolean portrait) {

    final SizeF offset;
    if (portrait) {
      /*
       * Set offset.
       */
      final float sizeRatio = resultSize.getHeight() / resultSize.getWidth() - imageSize.getHeight() / imageSize.getWidth();
      // A positive difference means the view is relatively taller than the image, so the image
      // overflows sideways; equal ratios need no offset.
      if (sizeRatio > 0.0f) {
        // The canvas is cropped on the left and right.
        offset = cropOffsetX(imageSize, resultSize);
      } else {
        if (sizeRatio < 0.0f) {
          // The canvas is cropped on the top and bottom.
          offset = cropOffsetY(imageSize, resultSize);
        } else {
          offset = new SizeF(0.0f, 0.0f);
        }
      }
    } else {
      /*
       * Set offset.
       */
      final float sizeRatio = resultSize.getWidth() / resultSize.getHeight() - imageSize.getWidth() / imageSize.getHeight();
      // Here widths are divided by heights, so a positive difference means the view is relatively
      // wider and the overflow is vertical.
      if (sizeRatio > 0.0f) {
        // The canvas is cropped on the top and bottom.
        offset = cropOffsetY(imageSize, resultSize);
      } else {
        if (sizeRatio < 0.0f) {
          // The canvas is cropped on the left and right.
          offset = cropOffsetX(imageSize, resultSize);
        } else {
          offset = new SizeF(0.0f, 0.0f);
        }
      }
    }
    /*
     * Compute scale factor.
     */
    float resultWidth = resultSize.getWidth();
    float imageWidth = imageSize.getWidth();
    // Adding the overflow back to the view width gives the filled width, so on the cropped axis
    // this equals the fill scale.
    float widthScale = (resultWidth + offset.getWidth()) / imageWidth;
    float resultHeight = resultSize.getHeight();
    float imageHeight = imageSize.getHeight();

    final PointF scale = new PointF(widthScale, (resultHeight + offset.getHeight()) / imageHeight);
    final int v = CollectionsKt.collectionSizeOrDefault(points, 10);
    final ArrayList<PointF> mapped = new ArrayList<>(v);
    for (final PointF obj: points) {

      // Half the overflow lies off each side, so it is subtracted to put the image center on the
      // view center.
      final float x = obj.x * scale.x - offset.getWidth() / 2.0f;
      final float y = obj.y * scale.y - offset.getHeight() / 2.0f;
      mapped.add(new PointF(x, y));
    }
    return mapped;
  }
}
