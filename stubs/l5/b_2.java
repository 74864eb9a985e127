// Stand-in: the short name the code gives Kotlin's Pair, read through its fields e and f.
package l5;

public final class b_2 {
    public final Object e;
    public final Object f;

    public b_2(Object first, Object second) {
        this.e = first;
        this.f = second;
    }
}
