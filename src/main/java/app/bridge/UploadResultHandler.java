/*
 * Delivers an upload result to the stored request's notifier, then clears the handler's
 * coordinator so the next upload dialog starts from a clean state.
 */
package app.bridge;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import app.upload.ActionRouter;

public final class UploadResultHandler extends Lambda implements Function1 {

    public final ActionRouter request;
    public final WebEventHandler state;
    public UploadResultHandler(ActionRouter request, WebEventHandler state) {
        super(1);
        this.request = request;
        this.state = state;
    }

    @Override
    public Object invoke(Object o) {
        Map result = (Map) o;
        this.request.resultNotifier.invoke(result);
        // Clearing after delivery means a later dialog dismissal without a choice will again
        // report an empty result.
        this.state.coordinator = null;
        return Unit.INSTANCE;
    }
}
