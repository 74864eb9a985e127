// Stand-in: the short name that the code gives ZXing's Aztec detector
// (com.google.zxing.aztec.detector.Detector); it hands on to it and returns the project's
// AztecDetectorResult.
package j3;

import app.decode.AztecDetectorResult;
import com.google.zxing.NotFoundException;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.BitMatrix;

public final class AztecDetector {
  private final Detector detector;

  public AztecDetector(BitMatrix image) {
    detector = new Detector(image);
  }

  public AztecDetectorResult detect(boolean isMirror) throws NotFoundException {
    com.google.zxing.aztec.AztecDetectorResult found = detector.detect(isMirror);
    return new AztecDetectorResult(found.getBits(), found.getPoints(), found.isCompact(),
        found.getNbDatablocks(), found.getNbLayers());
  }
}
