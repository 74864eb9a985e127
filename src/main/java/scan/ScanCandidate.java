/*
 * Holds a key, an int array kept by reference, and two ResultPoints; equality and hashing use the
 * key alone, so candidates with the same key are equal whatever their points.
 */
package scan;

import com.google.zxing.ResultPoint;

public final class ScanCandidate {
    public final int key;
    public final int[] offsets;
    public final ResultPoint[] entries;

    public ScanCandidate(int key, int[] array, int index, int entry1, int entry2) {
        this.key = key;
        this.offsets = array;
        // Both points share entry2 as their second coordinate.
        this.entries = new ResultPoint[]{new ResultPoint(index, entry2), new ResultPoint(entry1, entry2)};
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ScanCandidate) {
            ScanCandidate other2 = (ScanCandidate) other;
            return key == other2.key;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key;
    }
}
