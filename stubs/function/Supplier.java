// Stand-in: the name the code gives Kotlin's no-argument function type (kotlin.jvm.functions.Function0).
package function;

public interface Supplier<R> extends kotlin.jvm.functions.Function0<R> {
}
