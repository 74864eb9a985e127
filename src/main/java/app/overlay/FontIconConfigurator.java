/*
 * Builder function for a TextShapeDrawable that sets a 24dp text size, the current theme
 * foreground color and a typeface for the given font icon. The typeface is loaded from the app's
 * files directory under the icon's file name. When that file does not exist, it comes from the
 * bundled ionicons asset. It returns Unit, as a Kotlin Function1 lambda.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Typeface;

import app.uiconfig.AppPreferences;
import app.uiconfig.FontIcon;

import java.io.File;

import badge.TextShapeDrawable;
import q0.d_2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.theme.ThemeColors;
import kotlin.Unit;

public final class FontIconConfigurator extends Lambda implements Function1 {

    public final AppFragmentBase fragment;
    public final FontIcon fontIcon;

    @Override
    public Object invoke(final Object obj) {
        TextShapeDrawable.Builder builder = (TextShapeDrawable.Builder)obj;
        d_2.e(builder, "$this$builder");
        // Density scales 24 to pixels, truncated by the int cast: at density 2.75 this gives 66.
        builder.textSize = (int)(fragment.requireContext().getResources().getDisplayMetrics().density * 24.0f);
        final ThemeColors themeColors = ThemeColors.INSTANCE;
        builder.textColor =(int) ThemeColors.current.foreground;

        final AppPreferences instance = AppPreferences.instance;
        final FontIcon fontIcon = this.fontIcon;
        final Context context = fragment.requireContext();
        d_2.e(fontIcon, "fontIcon");
        final AppPreferences instance2 = AppPreferences.instance;
        final StringBuilder sb = new StringBuilder();
        // The icon file lies in the app's files directory, under fontIcon.fileName.
        sb.append(context.getFilesDir().getAbsolutePath());
        sb.append("/");
        sb.append(fontIcon.fileName);
        final File file = new File(sb.toString());
        final Typeface typeface;
        final String description;
        // Only existence is tested, so a file that is present but unreadable still goes to
        // createFromFile rather than to the asset.
        if (file.exists()) {
            typeface = Typeface.createFromFile(file);
            description = "{\n            Typeface.c\u2026mFile(iconFile)\n        }";
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ionicons.ttf");
            description = "{\n            // Fallbac\u2026ICON_FONT_FILE)\n        }";
        }
        d_2.d(typeface, description);
        builder.typeface = typeface;
        return Unit.INSTANCE;
    }

    public FontIconConfigurator(final AppFragmentBase fragment, final FontIcon fontIcon) {
        super(1);
        this.fragment = fragment;
        this.fontIcon = fontIcon;
    }
}
