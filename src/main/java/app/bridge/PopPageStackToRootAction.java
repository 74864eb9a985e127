/*
 * Pops the newest page stack back to its root page and keeps the root. It finds the topmost
 * back-stack entry named after the activity's last stack root and closes every page above it,
 * passing the redirect URL along. Unlike CloseCurrentPageStackAction, it leaves the stack root
 * record in place.
 */
package app.bridge;

import java.util.Iterator;

import kotlin.collections.IntIterator;
import kotlin.collections.CollectionsKt;
import logging.Logger;
import kotlin.jvm.functions.Function0;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class PopPageStackToRootAction extends Lambda implements Function0 {
    public final WebEventHandler owner;

    public final String redirectUrl;

    @Override
    public Object invoke() {
        AppActivityBase baseActivity = this.owner.getBaseActivity();
        String redirect = this.redirectUrl;
        int backStackCount = baseActivity.getSupportFragmentManager().getBackStackEntryCount();
        AppActivityBase.StackRootData stackRootData = (AppActivityBase.StackRootData) CollectionsKt.lastOrNull(baseActivity.stackRoots);
        if (stackRootData != null) {
            String rootName = stackRootData.backStackName;
            // Walks from the top entry down, so the newest entry with the root's name is used; no
            // stack root or no match means nothing happens.
            Iterator it = RangesKt.downTo(backStackCount - 1, 0).iterator();
            Object obj = null;
            while (true) {
                if (!((IntProgressionIterator) it).hasNext()) {
                    break;
                }
                Object next = ((IntIterator) it).next();
                if (Intrinsics.areEqual(baseActivity.getSupportFragmentManager().getBackStackEntryAt(((Number) next).intValue()).getName(), rootName)) {
                    obj = next;
                    break;
                }
            }
            Integer num = (Integer) obj;
            if (num != null) {
                // Number of pages from the root entry to the top, root included: 5 entries with
                // the root at index 2 give 3, so 2 pages close and the root stays on top.
                int pageCount = backStackCount - num.intValue();
                if (pageCount == 1) {
                    Logger.log(baseActivity.logTag, "popPageStackToRoot(): only 1 page in stack, no page to pop.", null, false, 12);
                } else {
                    baseActivity.closePages(pageCount - 1, redirect);
                }
            }
        }
        return Unit.INSTANCE;
    }

    public PopPageStackToRootAction(WebEventHandler webEventHandler, String str) {
        super(0);
        this.owner = webEventHandler;
        this.redirectUrl = str;
    }
}
