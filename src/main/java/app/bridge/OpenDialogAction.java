/*
 * Shows the stored loading indicator dialog through the owner's activity when invoked, with no
 * thread switching of its own; DialogDismisser dismisses dialogs of this type.
 */
package app.bridge;

import app.dialog.LoadingIndicatorDialogFragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class OpenDialogAction extends Lambda implements Function0 {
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
