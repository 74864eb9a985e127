/*
 * Receives the raw JSON result of an upload, logs it, and passes it on as a map. A null result is
 * reported as an empty map so the downstream callback always gets a map.
 */
package app.bridge;

import java.util.Map;

import org.json.JSONObject;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import logging.Logger;

public final class UploadResultCallback extends Lambda implements Function1 {

    public final Function1<Map<String, ? extends Object>, Unit> callback;
    public final WebEventHandler state;
    public UploadResultCallback(WebEventHandler state, Function1<? super Map<String, ? extends Object>, Unit> callback) {
        super(1);
        this.state = state;
        this.callback = (Function1<Map<String, ? extends Object>, Unit>) (Function1) callback;
    }

    @Override
    public Object invoke(Object o) {
        JSONObject object = (JSONObject) o;
        String tag = state.logTag;
        String message = "uploadImage() res=" + object;

        Logger.log(tag, message, null, false, 12);
        Function1 cb = this.callback;
        // jsonToMap keeps key order, and an empty JSONObject also becomes an empty map.
        Map<String, Object> jsonObject = object != null ? MiscUtilsKt.jsonToMap(object) : null;
        Object result = jsonObject == null ? MapsKt.emptyMap() : jsonObject;
        cb.invoke(result);
        return Unit.INSTANCE;
    }
}
