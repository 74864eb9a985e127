package navigation;

public final class NavigationDefaults {
    /**
     * Built once when the class loads and shared by everyone reading DEFAULT.
     */
    public static final InstructionHeader DEFAULT = new InstructionHeader("", m5.i_2.e, true, false, PageStyle.Default.instance, StatusBarStyle.DEFAULT, true, new ScrollBehavior.Scrollable(true, false), m5.i_2.e, m5.h_2.e);
}
