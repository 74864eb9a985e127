/*
 * Tests PatternReader's static helpers directly; they need no Android runtime, so no Robolectric
 * runner is used.
 */
package scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.NotFoundException;
import org.junit.Test;

public class PatternReaderTest {

  @Test
  public void theFirstPatternWithinTheVarianceWins() throws NotFoundException {
    int[][] patterns = {{1, 3, 1, 1}, {3, 8, 2, 1}, {3, 8, 2, 1}};
    // {6,16,4,2} is exactly twice {3,8,2,1}, so matching ignores scale. Index 1 wins over the
    // identical index 2 because it comes first, and {1,3,1,1} does not fit.
    assertEquals(1, PatternReader.indexOfMatch(new int[] {6, 16, 4, 2}, patterns));
  }

  @Test(expected = NotFoundException.class)
  public void noMatchingPatternThrows() throws NotFoundException {
    PatternReader.indexOfMatch(new int[] {1, 1, 9, 9}, new int[][] {{3, 8, 2, 1}});
  }

  @Test
  public void finderRatioNeedsTheShareAndNoEmptyCell() {
    assertTrue(PatternReader.hasFinderRatio(new int[] {4, 5, 1, 1}));
    // A zero cell fails the check even when the other counts might pass.
    assertFalse(PatternReader.hasFinderRatio(new int[] {4, 5, 0, 2}));
    // Equal counts lack the share the ratio requires.
    assertFalse(PatternReader.hasFinderRatio(new int[] {1, 1, 1, 1}));
  }

  @Test
  public void countsMoveAtTheExtremeDistances() {
    int[] counts = {5, 5, 5};
    PatternReader.decrementAtMinimum(counts, new float[] {0.3f, -0.2f, 0.1f});
    PatternReader.incrementAtMaximum(counts, new float[] {0.3f, -0.2f, 0.1f});
    // The smallest distance, -0.2 at index 1, loses one (5→4). The largest, 0.3 at index 0, gains
    // one (5→6). Index 2 stays at 5.
    assertArrayEquals(new int[] {6, 4, 5}, counts);
  }
}
