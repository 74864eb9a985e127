/*
 * Pairs a field with its coefficient array, which is stored as given rather than copied.
 */
package galois;

/**
 * A polynomial over a GaloisField; coefficients run from the highest degree down.
 */
public final class GaloisPolynomial {
  public final GaloisField field;
  public final int[] coefficients;

  public GaloisPolynomial(GaloisField field, int[] coefficients) {
    this.field = field;
    this.coefficients = coefficients;
  }
}
