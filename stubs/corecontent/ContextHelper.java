// Stand-in: the names the code gives AndroidX's ContextCompat; each hands on to it.
package corecontent;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ContextHelper {
    public static final Object LOCK = new Object();

    public static final class ColorLookup {
        public static int getColor(Context context, int id) {
            return ContextCompat.getColor(context, id);
        }
    }
}
