// Stand-in: the name the code gives Kotlin's list helpers (kotlin.collections.CollectionsKt).
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Lists {
    public static <T> T firstOrNull(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static <T> T lastOrNull(List<? extends T> list) {
        return CollectionsKt.lastOrNull(list);
    }
}
