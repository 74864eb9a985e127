// Stand-in: the name the code gives Kotlin's lambda base class (kotlin.jvm.internal.Lambda).
package lambda;

public abstract class BaseLambda<R> extends kotlin.jvm.internal.Lambda<R> {
    protected BaseLambda(int arity) {
        super(arity);
    }
}
