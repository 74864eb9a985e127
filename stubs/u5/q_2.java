// Stand-in: the short name the code gives Kotlin's three-argument function type, with c as its
// method; invoke hands on to it.
package u5;

import kotlin.jvm.functions.Function3;

public interface q_2 extends Function3 {
    Object c(Object first, Object second, Object third);

    @Override
    default Object invoke(Object first, Object second, Object third) {
        return c(first, second, third);
    }
}
