package app.bridge;

import app.dialog.LoadingIndicatorDialogFragment;
import function.Supplier;
import lambda.BaseLambda;
import kotlin.Unit;

/**
 * Shows the stored loading indicator through the owner's activity.
 */
public final class OpenDialogAction extends BaseLambda implements Supplier {
    public final LoadingIndicatorDialogFragment dialog;

    public final WebEventHandler owner;

    @Override
    public Object invoke() {
        this.owner.getBaseActivity().showDialog(this.dialog);
        return Unit.INSTANCE;
    }

    public OpenDialogAction(WebEventHandler webEventHandler, LoadingIndicatorDialogFragment loadingIndicatorDialogFragment) {
        super(0);
        this.owner = webEventHandler;
        this.dialog = loadingIndicatorDialogFragment;
    }
}
