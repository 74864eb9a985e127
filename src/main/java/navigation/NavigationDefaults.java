/*
 * Holds one shared default InstructionHeader built from empty maps and an empty list,
 * BundleOptions.Default, StatusBarStyle.DEFAULT and a Scrollable scroll setting.
 */
package navigation;

import java.util.Collections;

public final class NavigationDefaults {
    public static final InstructionHeader DEFAULT = new InstructionHeader("", Collections.emptyMap(), true, false, BundleOptions.Default.INSTANCE, StatusBarStyle.DEFAULT, true, new ScrollSettings.Scrollable(true, false), Collections.emptyMap(), Collections.emptyList());
}
