/*
 * Base for zxing one-dimensional readers that adds scratch arrays and static helpers for matching
 * run counts against patterns. indexOfMatch returns the first acceptable pattern, hasFinderRatio
 * screens four counts, and the two adjust helpers move one count by one at the smallest or largest
 * distance.
 */
package scan;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class PatternReader extends OneDReader {
    public final int[] counts = new int[4];
    public final int[] samples = new int[8];
    public final float[] distances = new float[4];
    public final float[] weights = new float[4];
    /**
     * Each half of samples: 8 / 2 gives 4 entries.
     */
    public final int[] lowerCounts = new int[samples.length / 2];
    public final int[] upperCounts = new int[samples.length / 2];

    public static int indexOfMatch(int[] image, int[][] patterns) throws NotFoundException {
        for (int i = 0; i < patterns.length; i++) {
            int[] pattern = patterns[i];
            // 0.45 bounds each element's variance and 0.2 the overall one; the first pattern in
            // array order that passes wins.
            if (OneDReader.patternMatchVariance(image, pattern, 0.45F) < 0.2F) {
                return i;
            }
        }

        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Reads only the first array.length distances, so distances must be at least that long; ties
     * keep the earliest index.
     */
    public static void decrementAtMinimum(int[] array, float[] distances) {
        int minimumIndex = 0;
        float min = distances[0];
        for (int i = 1; i < array.length; i++) {
            float distance = distances[i];
            if (distance < min) {
                min = distance;
                minimumIndex = i;
            }
        }

        array[minimumIndex]--;
    }

    /**
     * Mirror of decrementAtMinimum: the first largest distance picks the cell that grows by one.
     */
    public static void incrementAtMaximum(int[] array, float[] distances) {
        int maximumIndex = 0;
        float max = distances[0];
        for (int i = 1; i < array.length; i++) {
            float distance = distances[i];
            if (distance > max) {
                max = distance;
                maximumIndex = i;
            }
        }

        array[maximumIndex]++;
    }

    // Accepts counts whose first two cells take the expected share of the whole
    // and whose largest cell is less than ten times the smallest.
    public static boolean hasFinderRatio(int[] counts) {
        int total = counts[0] + counts[1];
        int total2 = counts[2] + total + counts[3];
        // Example: counts 10, 9, 2, 2 give 19 / 23 ≈ 0.826, inside the range, and max 10 is below
        // 10 × 2, so it passes. All zeros give NaN and fail.
        float ratio = (float) total / total2;
        if (ratio >= 0.7916667F && ratio <= 0.89285713F) {
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;

            for (int count : counts) {
                if (count > max) {
                    max = count;
                }

                if (count < min) {
                    min = count;
                }
            }

            return max < 10 * min;
        } else {
            return false;
        }
    }
}
