package t;

import galois.GaloisField;

/**
 * A polynomial over a GaloisField; coefficients run from the highest degree down.
 */
public final class d_2 {
  public final GaloisField field;
  public final int[] coefficients;

  public d_2(GaloisField field, int[] coefficients) {
    this.field = field;
    this.coefficients = coefficients;
  }
}
