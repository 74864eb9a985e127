// Stand-in: the name the code gives Kotlin's string splitting (kotlin.text.StringsKt.split with its
// defaults mask: bit 2 means ignoreCase false, bit 4 means no limit).
package app.text;

import java.util.List;

import kotlin.text.StringsKt;

public final class Strings {
    public static List<String> split(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask) {
        return StringsKt.split(text, delimiters, (mask & 2) == 0 && ignoreCase, (mask & 4) != 0 ? 0 : limit);
    }
}
