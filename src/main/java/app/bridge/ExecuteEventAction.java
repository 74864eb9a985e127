package app.bridge;

import java.util.Map;

import org.json.JSONObject;

import dispatch.EventDispatcher;
import events.EventSender;
import function.EventFeedback;
import function.Supplier;
import lambda.BaseLambda;
import producer.EventProducer;
import types.Unit;
import webevent.TriggerableEvent;

/**
 * Runs a triggerable event's URL dispatch and named event, then reports the params back.
 */
public final class ExecuteEventAction extends BaseLambda implements Supplier {
    public final EventFeedback<Map<String, ? extends Object>, Unit> callback;

    public final JSONObject params;

    public final EventProducer listener;

    public final TriggerableEvent request;

    public final EventSender urlChecker;

    @Override
    public Object invoke() {
        // An empty URL skips dispatch, so the named event can fire on its own.
        if (this.request.url.length() > 0) {
            EventDispatcher.INSTANCE.dispatch(this.request.url, this.urlChecker, null);
        }
        if (this.request.eventName.length() > 0) {
            EventProducer eventProducer = this.listener;
            // With no producer the named event is dropped silently.
            if (eventProducer != null) {
                eventProducer.produce(this.request.eventName, this.request.eventParams);
            }
        }
        // The callback always fires, even when neither the URL nor the event ran.
        this.callback.invoke(JsonMaps.toMap(this.params));
        return Unit.INSTANCE;
    }

    public ExecuteEventAction(TriggerableEvent triggerableEvent, EventSender eventSender, EventProducer eventProducer, EventFeedback<? super Map<String, ? extends Object>, Unit> eventFeedback, JSONObject jSONObject) {
        super(0);
        this.request = triggerableEvent;
        this.urlChecker = eventSender;
        this.listener = eventProducer;
        this.callback = (EventFeedback<Map<String, ? extends Object>, Unit>) (EventFeedback) eventFeedback;
        this.params = jSONObject;
    }
}
