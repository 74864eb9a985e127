// Stand-in: the short name that the code gives androidx.activity's addCallback helper; it builds
// an OnBackPressedCallback that runs the handler and adds it to the dispatcher. Bit 2 of the
// defaults mask leaves "enabled" at its default, true.
package androidx.activity;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function1;

public final class h_2 {
    public static OnBackPressedCallback a(OnBackPressedDispatcher dispatcher, LifecycleOwner owner, boolean enabled,
            Function1<? super OnBackPressedCallback, ?> onBackPressed, int defaultsMask) {
        OnBackPressedCallback callback = new OnBackPressedCallback(enabled || (defaultsMask & 2) != 0) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed.invoke(this);
            }
        };
        if (owner != null) {
            dispatcher.addCallback(owner, callback);
        } else {
            dispatcher.addCallback(callback);
        }
        return callback;
    }
}
