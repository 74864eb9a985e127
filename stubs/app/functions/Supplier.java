// Stand-in: the name the code gives Kotlin's no-argument function type
// (kotlin.jvm.functions.Function0), with get() as its method; invoke() hands on to it.
package app.functions;

public interface Supplier<R> extends kotlin.jvm.functions.Function0<R> {
    R get();

    @Override
    default R invoke() {
        return get();
    }
}
