/*
 * Carries out one routable event. It first dispatches the event's URL through EventDispatcher with
 * the given sender, then asks the event producer for a page event with the event's name and
 * parameters. Last, it reports back by handing the JSON parameters, converted to a map, to the
 * feedback callback.
 */
package app.bridge;

import java.util.Map;

import org.json.JSONObject;

import dispatch.EventDispatcher;
import events.EventSender;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import producer.EventProducer;
import kotlin.Unit;
import app.action.RoutableEvent;

public final class ExecuteEventAction extends Lambda implements Function0 {
    public final Function1<Map<String, ? extends Object>, Unit> callback;

    public final JSONObject params;

    public final EventProducer listener;

    public final RoutableEvent request;

    public final EventSender urlChecker;

    @Override
    public Object invoke() {
        // Each part is skipped when its string is empty, and the page event also when no producer
        // was given; the callback still runs afterwards, even if neither part did.
        if (this.request.url.length() > 0) {
            EventDispatcher.INSTANCE.dispatch(this.request.url, this.urlChecker, null);
        }
        if (this.request.eventName.length() > 0) {
            EventProducer eventProducer = this.listener;
            if (eventProducer != null) {
                eventProducer.producePageEvent(this.request.eventName, this.request.eventParams);
            }
        }
        this.callback.invoke(MiscUtilsKt.jsonToMap(this.params));
        return Unit.INSTANCE;
    }

    public ExecuteEventAction(RoutableEvent triggerableEvent, EventSender eventSender, EventProducer eventProducer, Function1<? super Map<String, ? extends Object>, Unit> eventFeedback, JSONObject jSONObject) {
        super(0);
        this.request = triggerableEvent;
        this.urlChecker = eventSender;
        this.listener = eventProducer;
        this.callback = (Function1<Map<String, ? extends Object>, Unit>) (Function1) eventFeedback;
        this.params = jSONObject;
    }
}
