/*
 * Reads a page count from the "count" field of the event parameters and hands it to the activity's
 * closePagesToRoot with true as its flag and the stored redirect URL; otherwise it matches
 * ClosePagesAction.
 */
package app.bridge;

import org.json.JSONObject;

import logging.Logger;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ClosePagesAnimatedAction extends Lambda implements Function0 {
    public final JSONObject params;

    public final WebEventHandler owner;

    public final String redirectUrl;

    @Override
    public Object invoke() {
        // An absent or non-numeric count falls back to -1, as does an explicit -1, and each is
        // only logged; other values, zero or negative included, are passed on unchecked.
        int count = this.params.optInt("count", -1);
        if (count == -1) {
            String str = this.owner.logTag;
            Intrinsics.checkNotNullExpressionValue(str, "logTag");
            Logger.log(str, "closePages(): invalid count or no fg in back stack.", null, false, 12);
        } else {
            this.owner.getBaseActivity().closePagesToRoot(count, true, this.redirectUrl);
        }
        return Unit.INSTANCE;
    }

    public ClosePagesAnimatedAction(JSONObject jSONObject, WebEventHandler webEventHandler, String str) {
        super(0);
        this.params = jSONObject;
        this.owner = webEventHandler;
        this.redirectUrl = str;
    }
}
