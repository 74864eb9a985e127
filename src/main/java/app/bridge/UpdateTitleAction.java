package app.bridge;

import function.Supplier;
import lambda.BaseLambda;
import kotlin.Unit;

/**
 * Closes all pages, passing the stored string.
 */
public final class UpdateTitleAction extends BaseLambda implements Supplier {
    public final WebEventHandler owner;

    public final String title;

    @Override
    public Object invoke() {
        this.owner.getBaseActivity().closeAllPages(this.title);
        return Unit.INSTANCE;
    }

    public UpdateTitleAction(WebEventHandler webEventHandler, String str) {
        super(0);
        this.owner = webEventHandler;
        this.title = str;
    }
}
