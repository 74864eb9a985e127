// Stand-in: the short name the code gives Kotlin's Unit.
package l5;

public final class g_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;
}
