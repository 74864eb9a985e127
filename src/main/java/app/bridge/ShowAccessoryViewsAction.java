/*
 * Replaces the accessory items of the activity's current fragment with the given list and asks for
 * the options menu to be rebuilt. When there is no current fragment, the list is dropped without a
 * log.
 */
package app.bridge;

import java.util.List;
import java.util.Objects;

import app.overlay.AppFragmentBase;
import logging.Logger;
import kotlin.jvm.functions.Function0;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.action.ActionItem;

public final class ShowAccessoryViewsAction extends Lambda implements Function0 {
    public final List<ActionItem> configs;

    public final WebEventHandler owner;

    @Override
    public Object invoke() {
        WebEventHandler webEventHandler = this.owner;
        AppActivityBase baseActivity = webEventHandler.getBaseActivity();
        List list = this.configs;
        Objects.requireNonNull(baseActivity);
        Intrinsics.checkNotNullParameter(list, "configs");
        AppFragmentBase appFragmentBase = baseActivity.currentFragment;
        if (appFragmentBase != null) {
            Intrinsics.checkNotNullParameter(list, "configs");
            String str = appFragmentBase.getTag();
            StringBuilder builder = new StringBuilder("showAccessoryViews(): ");
            builder.append(appFragmentBase);
            builder.append(", configs.count=");
            builder.append(list.size());
            String sb = builder.toString();
            Logger.log(str, sb, null, false, 12);
            // The items are stored first and the menu invalidation is posted to the fragment's
            // main handler, so the rebuild runs later and reads the new list. requireActivity
            // throws if the fragment has lost its activity by the time the post runs.
            appFragmentBase.accessoryItems = list;
            appFragmentBase.mainHandler.post(() -> appFragmentBase.requireActivity().invalidateOptionsMenu());
        }
        return Unit.INSTANCE;
    }

    public ShowAccessoryViewsAction(WebEventHandler webEventHandler, List<ActionItem> list) {
        super(0);
        this.owner = webEventHandler;
        this.configs = list;
    }
}
