/*
 * Checks arithmetic in the default field modulo the prime 929: inverses, wrap-around addition and
 * subtraction, multiplication through the exponent table, and building monomials.
 */
package galois;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GaloisFieldTest {
  private final GaloisField field = GaloisField.DEFAULT_FIELD;

  @Test
  public void everyNonZeroElementHasAnInverse() {
    for (int a = 1; a < 929; a++) {
      assertEquals(1, field.multiply(a, field.inverse(a)));
    }
    assertEquals(0, field.multiply(0, 7));
  }

  @Test
  public void additionAndSubtractionWrapModulo929() {
    // 928 + 2 = 930 wraps to 1, and 2 - 5 = -3 wraps to 926.
    assertEquals(1, field.add(928, 2));
    assertEquals(926, field.subtract(2, 5));
    // The nonzero elements form a group of order 928, so exponents add modulo 928: 927 + 5 = 932,
    // which wraps to 4.
    assertEquals(field.expTable[4], field.multiply(field.expTable[927], field.expTable[5]));
  }

  @Test(expected = ArithmeticException.class)
  public void zeroHasNoInverse() {
    field.inverse(0);
  }

  @Test
  public void monomialsPutTheCoefficientFirst() {
    assertArrayEquals(new int[] {5, 0, 0}, field.buildMonomial(2, 5).coefficients);
    // A zero coefficient returns the shared zero polynomial itself, not a new one.
    assertSame(field.zeroPoly, field.buildMonomial(3, 0));
  }

  @Test(expected = IllegalArgumentException.class)
  public void negativeDegreeIsRefused() {
    field.buildMonomial(-1, 1);
  }
}
