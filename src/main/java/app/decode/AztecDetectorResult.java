package app.decode;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

/**
 * <p>Result of detecting an Aztec code in an image: the bit matrix and the points found,
 * plus whether the code is compact and its data block and layer counts.</p>
 */
public final class AztecDetectorResult extends DetectorResult {

  public final boolean compact;
  public final int nbDatablocks;
  public final int nbLayers;

  /**
   * Stores values as given; layer and data block counts are not range checked, and bits and points
   * go to the parent.
   */
  public AztecDetectorResult(BitMatrix bits,
                             ResultPoint[] points,
                             boolean compact,
                             int nbDatablocks,
                             int nbLayers) {
    super(bits, points);
    this.compact = compact;
    this.nbDatablocks = nbDatablocks;
    this.nbLayers = nbLayers;
  }

}
