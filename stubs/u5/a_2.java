// Stand-in: the short name the code gives Kotlin's no-argument function type, with a as its
// method; invoke hands on to it.
package u5;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0 {
    Object a();

    @Override
    default Object invoke() {
        return a();
    }
}
