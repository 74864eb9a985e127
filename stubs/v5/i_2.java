// Stand-in: the short name the code gives Kotlin's lambda base class (kotlin.jvm.internal.Lambda).
package v5;

public abstract class i_2 extends kotlin.jvm.internal.Lambda {
    protected i_2(int arity) {
        super(arity);
    }
}
