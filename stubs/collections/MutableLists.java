// Stand-in: the name the code gives Kotlin's mutable-list helpers (kotlin.collections.CollectionsKt).
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MutableLists {
    public static <T> T removeLast(List<T> list) {
        return CollectionsKt.removeLast(list);
    }
}
