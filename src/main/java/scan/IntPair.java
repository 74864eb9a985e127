/*
 * Immutable pair of ints compared by both values and printed as major(minor), for example 3(4).
 */
package scan;

public class IntPair {

    public final int major;
    public final int minor;

    public IntPair(int first, int second) {
        major = first;
        minor = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IntPair)) {
            return false;
        }
        IntPair other2 = (IntPair) other;
        return major == other2.major && minor == other2.minor;
    }

    @Override
    public final int hashCode() {
        // XOR makes (1, 2) and (2, 1) share hash 3, and every pair (n, n) hash to 0.
        return major ^ minor;
    }

    @Override
    public final String toString() {
        return major + "(" + minor + ')';
    }
}
