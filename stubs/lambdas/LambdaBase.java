// Stand-in: the name the code gives Kotlin's lambda base class (kotlin.jvm.internal.Lambda).
package lambdas;

public abstract class LambdaBase<R> extends kotlin.jvm.internal.Lambda<R> {
    protected LambdaBase(int arity) {
        super(arity);
    }
}
