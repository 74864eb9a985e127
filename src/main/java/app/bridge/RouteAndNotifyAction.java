/*
 * A deferred action that first routes a URL through the event dispatcher and then reports the
 * given JSON parameters back under a callback id. Each step runs only when its string is non-empty
 * and its collaborator is non-null.
 */
package app.bridge;

import org.json.JSONObject;

import producer.EventProducer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import events.EventSender;
import dispatch.EventDispatcher;

public final class RouteAndNotifyAction extends Lambda implements Function0 {

    public final String callbackId;
    public final EventProducer callback;
    public final JSONObject params;
    public final String routableUrl;
    public final EventSender routeSender;
    public RouteAndNotifyAction(String routableUrl, EventSender routeSender, String callbackId, EventProducer callback, JSONObject params) {
        super(0);
        this.routableUrl = routableUrl;
        this.routeSender = routeSender;
        this.callbackId = callbackId;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public Object invoke() {
        // An empty URL or missing sender skips routing, but the callback step below still runs.
        if (this.routableUrl.length() > 0 && this.routeSender != null) {
            String routableUrl = this.routableUrl;
            EventDispatcher.INSTANCE.dispatch(routableUrl, this.routeSender, null);
        }
        String str = callbackId;
        // callbackId must not be null, since length() is called on it directly. The params object
        // is converted to an ordered map with jsonToMap before sending.
        if (str.length() > 0) {
            EventProducer eventProducer = this.callback;
            if (eventProducer != null) {
                eventProducer.sendResult(this.callbackId, MiscUtilsKt.jsonToMap(this.params));
            }
        }
        return Unit.INSTANCE;
    }
}
