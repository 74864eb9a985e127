// Stand-in: the names the code gives AndroidX's ViewCompat helpers; each hands on to ViewCompat.
package coreview;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import java.util.WeakHashMap;

public final class ViewHelper {
    public static final WeakHashMap<View, ViewPropertyAnimatorCompat> animatorMap = new WeakHashMap<>();

    public static final class LayoutChecks {
        public static boolean isLaidOut(View view) {
            return ViewCompat.isLaidOut(view);
        }
    }
}
