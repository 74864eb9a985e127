// Stand-in: the name the code gives Kotlin's NoWhenBranchMatchedException.
package app.error;

public final class IllegalStateFactory extends kotlin.NoWhenBranchMatchedException {
    public IllegalStateFactory(int unused) {
    }
}
