package app.bridge;

import function.Supplier;
import lambda.BaseLambda;
import app.message.MessageDialog;
import kotlin.Unit;

/**
 * Shows the stored message dialog through the owner's activity.
 */
public final class OpenConfigAction extends BaseLambda implements Supplier {
    public final MessageDialog config;

    public final WebEventHandler owner;

    @Override
    public Object invoke() {
        this.owner.getBaseActivity().showDialog(this.config);
        return Unit.INSTANCE;
    }

    public OpenConfigAction(WebEventHandler webEventHandler, MessageDialog messageDialog) {
        super(0);
        this.owner = webEventHandler;
        this.config = messageDialog;
    }
}
