// Stand-in: the short name that the code gives ZXing's Aztec decoder
// (com.google.zxing.aztec.decoder.Decoder); it hands the project's AztecDetectorResult on to it.
package i3;

import app.decode.AztecDetectorResult;
import com.google.zxing.FormatException;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.common.DecoderResult;

public final class AztecDecoder {
  public DecoderResult decode(AztecDetectorResult detectorResult) throws FormatException {
    return new Decoder().decode(new com.google.zxing.aztec.AztecDetectorResult(
        detectorResult.getBits(), detectorResult.getPoints(), detectorResult.compact,
        detectorResult.nbDatablocks, detectorResult.nbLayers));
  }
}
