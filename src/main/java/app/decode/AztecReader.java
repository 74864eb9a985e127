package app.decode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

import j3.AztecDetector;

import i3.AztecDecoder;

/**
 * This implementation can detect and decode Aztec codes in an image.
 */
public final class AztecReader implements Reader {

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
    return decode(image, null);
  }

  /**
   * Locates and decodes an Aztec code in an image.
   *
   * @param image a bitmap of the image to try to decode
   * @param hints decoding hints that should be used to influence decoding.
   * @return the decoded result
   * @throws NotFoundException if an Aztec code cannot be found
   * @throws FormatException if an Aztec code cannot be decoded
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {

    // One detector, built once from the black matrix, serves both detection passes.
    AztecDetector detector = new AztecDetector(image.getBlackMatrix());
    ResultPoint[] points = null;
    DecoderResult decoderResult = null;
    NotFoundException notFoundException = null;
    FormatException formatException = null;

    try {
      // First pass; failures are kept rather than thrown so the other mode still gets a try.
      AztecDetectorResult detectorResult = detector.detect(false);
      points = (ResultPoint[]) detectorResult.getPoints();

      AztecDecoder decoder = new AztecDecoder();
      decoderResult = decoder.decode(detectorResult);

    } catch (NotFoundException e) {
      notFoundException = e;
    } catch (FormatException e) {
      formatException = e;
    }

    if (decoderResult == null) {
      // Try again with the detector's other mode
      try {
        AztecDetectorResult detectorResult = detector.detect(true);
        points = (ResultPoint[]) detectorResult.getPoints();

        AztecDecoder decoder = new AztecDecoder();
        decoderResult = decoder.decode(detectorResult);
      } catch (NotFoundException | FormatException e) {

        // If both passes fail, the first pass's exception wins, NotFound before Format; the second
        // pass's is thrown only when the first recorded none.
        if (notFoundException != null) {
          throw notFoundException;
        }
        if (formatException != null) {
          throw formatException;
        }
        throw e;

      }
    }

    // The callback gets the points of the pass that decoded, and only when that hint is present.
    if (hints != null) {
      ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      if (rpcb != null) {
        for (ResultPoint point : points) {
          rpcb.foundPossibleResultPoint(point);
        }
      }
    }

    Result result = new Result(decoderResult.getText(),
        decoderResult.getRawBytes(),
        decoderResult.getNumBits(),
        points,
        BarcodeFormat.AZTEC,
        System.currentTimeMillis());

    // Metadata entries are added only when the decoder supplied them.
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }

    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

}
