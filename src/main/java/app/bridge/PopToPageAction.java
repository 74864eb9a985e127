/*
 * Closes the current page through the activity's closeCurrentPage, handing it the stored URL;
 * nothing else is done and no thread is chosen.
 */
package app.bridge;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class PopToPageAction extends Lambda implements Function0 {
    public final WebEventHandler owner;

    public final String url;

    @Override
    public Object invoke() {
        this.owner.getBaseActivity().closeCurrentPage(this.url);
        return Unit.INSTANCE;
    }

    public PopToPageAction(WebEventHandler webEventHandler, String str) {
        super(0);
        this.owner = webEventHandler;
        this.url = str;
    }
}
