package galois;


/**
 * <p>Arithmetic modulo 929, using exponent and logarithm tables built from a generator.</p>
 */
public final class GaloisField {

  public final static GaloisField DEFAULT_FIELD = new GaloisField(929, 3);

  public final int[] expTable;
  public final int[] logTable;
  public final GaloisPolynomial zeroPoly;
  public final GaloisPolynomial onePoly;

  /**
   * Create a representation of GF(size) using the given generator.
   */
  public GaloisField(int size, int primitive) {
    expTable = new int[size];
    logTable = new int[size];
    int x = 1;
    for (int i = 0; i < size; i++) {
      expTable[i] = x;
      x = (x * primitive) % size;
    }
    // Stopping at size - 1 keeps every stored logarithm within 0..size-2, the exponent range that
    // multiply and inverse index with.
    for (int i = 0; i < size - 1; i++) {
      logTable[expTable[i]] = i;
    }
    // logTable[0] == 0 but this should never be used
    zeroPoly = new GaloisPolynomial(this, new int[] { 0 });
    onePoly = new GaloisPolynomial(this, new int[] { 1 });
  }

  /**
   * @return the monomial representing coefficient * x^degree
   */
  public GaloisPolynomial buildMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    // A zero coefficient yields the shared zero polynomial rather than a zero-led array.
    if (coefficient == 0) {
      return zeroPoly;
    }
    // Index 0 holds the highest-degree term. For example, degree 2 with coefficient 5 gives {5, 0,
    // 0}.
    int[] coefficients = new int[degree + 1];
    coefficients[0] = coefficient;
    return new GaloisPolynomial(this, coefficients);
  }

  /**
   * @return sum of a and b modulo 929
   */
  public int add(int a, int b) {
    // With inputs in 0..928 the sum stays below 1858, so one modulo reduces it.
    return (a + b) % 929;
  }

  /**
   * @return multiplicative inverse of a
   */
  public int inverse(int a) {
    if (a == 0) {
      throw new ArithmeticException();
    }
    return expTable[929 - logTable[a] - 1];
  }

  /**
   * @return product of a and b in GF(929)
   */
  public int multiply(int a, int b) {
    if (a == 0 || b == 0) {
      return 0;
    }
    // Exponents add modulo 928. For example, logarithms 927 and 5 give index 4.
    return expTable[(logTable[a] + logTable[b]) % (929 - 1)];
  }

  public int subtract(int a, int b) {
    // Adding 929 keeps the dividend non-negative for inputs in 0..928. For example, subtract(2, 5)
    // is 926.
    return (a + 929 - b) % 929;
  }
}
