// Stand-in: the short name the code gives Kotlin's NoWhenBranchMatchedException.
package a1;

public final class e_2 extends kotlin.NoWhenBranchMatchedException {
    public e_2(int unused) {
    }
}
