// Stand-in: the name the code gives Kotlin's range builders (kotlin.ranges.RangesKt).
package math;

import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

public final class RangeUtil {
    public static int roundToInt(double value) {
        return kotlin.math.MathKt.roundToInt(value);
    }

    public static IntProgression downTo(int from, int to) {
        return RangesKt.downTo(from, to);
    }
}
