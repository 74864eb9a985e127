/*
 * A no-argument function object that writes a page title into whatever top bar the current
 * fragment shows. It looks up the fragment, its attachment and its top bar each time it runs, so
 * it can be built early and posted for later; when any of them is missing it returns without
 * effect.
 */
package app.bridge;

import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.config.AppContextHolder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import app.overlay.AppWebViewFragmentBase;
import app.titlebar.TitleBarBehavior;

/**
 * Sets the title on the current fragment's top bar. It does nothing when there is no fragment, its
 * view is not attached, or it has no top bar child.
 */
public final class SetTitleAction extends Lambda implements Function0 {

    public final WebEventHandler host;

    public final String title;
    public SetTitleAction(WebEventHandler state, String title) {
        // Gives Kotlin's Lambda an arity of 0, matching Function0.
        super(0);
        this.host = state;
        this.title = title;
    }

    @Override
    public Object invoke() {
        AppWebViewFragmentBase fg;
        WebEventHandler wh = this.host;

        if ((fg = wh.getCurrentFragment()) != null) {
            // A fragment whose view is detached has no top bar to update, so the title is dropped
            // rather than kept for later.
            boolean attached = fg.viewAttached;
            String title1 = this.title;

            if (attached) {
                View topBarChild = fg.getTopBarChild();
                if (topBarChild != null) {
                    // Toolbar is tested before TitleBarBehavior. Any other top bar type throws in
                    // debug builds but is only logged otherwise.
                    if (topBarChild instanceof Toolbar) {
                        ((Toolbar) topBarChild).setTitle(title1);
                    } else if (topBarChild instanceof TitleBarBehavior) {
                        ((TitleBarBehavior) topBarChild).updateTitle(title1);
                    } else if (AppContextHolder.INSTANCE.isDebug()) {
                        throw new IllegalStateException("TopBar is neither a Toolbar nor a TitleBarBehavior.");
                    } else {
                        Log.i(fg.logTag, "updateTitle(): Ignore for unknonw topBar: " + topBarChild);
                    }
                }
            }
        }
        // Returns Unit whenever it does not throw, as Kotlin callers of Function0 expect.
        return Unit.INSTANCE;
    }
}
