package app.decode;

import scan.decode.ResultPoint;

import t.BinaryBitmap;

import k3.BitMatrix;

/**
 * <p>Result of detecting an Aztec code in an image: the bit matrix and the points found,
 * plus whether the code is compact and its data block and layer counts.</p>
 */
public final class AztecDetectorResult extends BinaryBitmap {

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
