/*
 * Turns an upload Result into a JSON reply for the callback. A failure is logged with its code,
 * message and params and reported as null. A success passes its data on as a JSONObject. Any other
 * Result type invokes nothing.
 */
package app.bridge;

import org.json.JSONObject;

import common.Result;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import logging.Logger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class UploadImageCallback extends Lambda implements Function1 {
    public final WebEventHandler owner;

    public final Function1<JSONObject, Unit> callback;

    @Override
    public Object invoke(Object obj) {
        Result result = (Result) obj;
        Intrinsics.checkNotNullParameter(result, "result");
        JSONObject jSONObject = null;
        if (result instanceof Result.Failure) {
            StringBuilder builder = new StringBuilder("[code=");
            Result.Failure failure = (Result.Failure) result;
            builder.append(failure.error.code);
            builder.append(", msg=");
            builder.append(failure.error.msg);
            builder.append(", params=");
            builder.append(failure.error.params);
            builder.append(']');
            String sb = builder.toString();
            String str = this.owner.logTag;
            Logger.log(str, "uploadImage(): error: " + sb, null, false, 12);
            Function1<JSONObject, Unit> eventFeedback = this.callback;
            jSONObject = null;
            eventFeedback.invoke(jSONObject);
        } else if (result instanceof Result.Success) {
            Function1<JSONObject, Unit> eventFeedback2 = this.callback;
            // Success data must be a JSONObject, or the cast throws before the callback runs.
            // Because failures are sent as null, a receiver cannot tell a failure from a success
            // whose data is null.
            jSONObject = (JSONObject) ((Result.Success) result).data;
            eventFeedback2.invoke(jSONObject);
        }
        return Unit.INSTANCE;
    }

    public UploadImageCallback(WebEventHandler webEventHandler, Function1<? super JSONObject, Unit> eventFeedback) {
        super(1);
        this.owner = webEventHandler;
        this.callback = (Function1<JSONObject, Unit>) eventFeedback;
    }
}
