/*
 * A no-argument function object that tells the owner's activity to close every page.
 */
package app.bridge;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Closes all pages, passing the stored url to open after.
 */
public final class CloseAllPagesAction extends Lambda implements Function0 {
    public final WebEventHandler owner;

    public final String title;

    @Override
    public Object invoke() {
        // The activity is looked up when the action runs, not when it is built.
        this.owner.getBaseActivity().closeAllPages(this.title);
        return Unit.INSTANCE;
    }

    public CloseAllPagesAction(WebEventHandler webEventHandler, String str) {
        // Gives Kotlin's Lambda an arity of 0, matching Function0.
        super(0);
        this.owner = webEventHandler;
        this.title = str;
    }
}
