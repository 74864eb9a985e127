/*
 * Shows the stored message dialog through the owner's activity when invoked; it does no thread
 * switching itself, so the caller decides where it runs.
 */
package app.bridge;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.message.MessageDialog;
import kotlin.Unit;

public final class OpenConfigAction extends Lambda implements Function0 {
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
