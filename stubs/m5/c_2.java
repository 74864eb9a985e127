// Stand-in: the short name the code gives Kotlin's collection helpers; it hands on to them.
package m5;

import kotlin.collections.CollectionsKt;

public final class c_2 {
    public static <T> int v(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
