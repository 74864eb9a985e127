/*
 * Closes a number of pages read from the "count" field of the event parameters, delegating to the
 * activity's closePagesToRoot with false as its flag and the stored redirect URL; it differs from
 * ClosePagesAnimatedAction only in that flag.
 */
package app.bridge;

import org.json.JSONObject;

import logging.Logger;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ClosePagesAction extends Lambda implements Function0 {
    public final JSONObject params;

    public final WebEventHandler owner;

    public final String redirectUrl;

    @Override
    public Object invoke() {
        // -1 doubles as the missing-field default, so an absent, non-numeric or explicit -1 count
        // is only logged and closes nothing.
        int count = this.params.optInt("count", -1);
        if (count == -1) {
            String str = this.owner.logTag;
            Intrinsics.checkNotNullExpressionValue(str, "logTag");
            Logger.log(str, "closePages(): invalid count or no fg in back stack.", null, false, 12);
        } else {
            this.owner.getBaseActivity().closePagesToRoot(count, false, this.redirectUrl);
        }
        return Unit.INSTANCE;
    }

    public ClosePagesAction(JSONObject jSONObject, WebEventHandler webEventHandler, String str) {
        super(0);
        this.params = jSONObject;
        this.owner = webEventHandler;
        this.redirectUrl = str;
    }
}
