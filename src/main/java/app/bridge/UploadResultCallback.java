package app.bridge;

import java.util.Map;

import org.json.JSONObject;

import app.collections.EmptyMap;
import app.functions.EventFeedback;
import app.internal.Lambda;
import app.lang.Unit;
import app.logging.Logger;

/**
 * Logs the raw JSON result and forwards it as a map. A null result becomes EmptyMap, so the
 * callback never receives null. Input that is not a JSONObject fails the cast with
 * ClassCastException.
 */
public final class UploadResultCallback extends Lambda implements EventFeedback {

    public final EventFeedback<Map<String, ? extends Object>, Unit> callback;
    public final WebEventHandler state;
    public UploadResultCallback(WebEventHandler state, EventFeedback<? super Map<String, ? extends Object>, Unit> callback) {
        super(1);
        this.state = state;
        this.callback = (EventFeedback<Map<String, ? extends Object>, Unit>) (EventFeedback) callback;
    }

    @Override
    public Object invoke(Object o) {
        JSONObject object = (JSONObject) o;
        String tag = state.logTag;
        String message = "uploadImage() res=" + object;

        Logger.log(tag, message, null, false, 12);
        EventFeedback cb = this.callback;
        Map<String, Object> jsonObject = object != null ? MiscUtilsKt.jsonToMap(object) : null;
        Object result = jsonObject == null ? EmptyMap.INSTANCE : jsonObject;
        cb.invoke(result);
        return Unit.INSTANCE;
    }
}
