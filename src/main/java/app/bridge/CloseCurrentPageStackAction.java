/*
 * Closes the page stack that was opened last. It takes the newest stack root recorded on the
 * activity and finds the topmost back-stack entry with that root's name. It then drops the root
 * record and closes every page from that entry upward, passing the redirect URL along. The work
 * runs wherever invoke is called, so the caller chooses the thread; the owner handler only
 * supplies the activity.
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

public final class CloseCurrentPageStackAction extends Lambda implements Function0 {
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
            // Scans indices from the top of the back stack down to 0, so the newest entry with the
            // root's name wins; an empty back stack gives an empty range and nothing is closed.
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
                int intValue = num.intValue();
                CollectionsKt.removeLast(baseActivity.stackRoots);
                // The root entry itself is counted: with 5 entries and the root at index 2, 5 - 2
                // = 3 pages close (indices 2, 3 and 4). If no entry matches, neither the root
                // record nor any page is touched and nothing is logged.
                baseActivity.closePages(backStackCount - intValue, redirect);
                String details = "backStackCount=" + backStackCount + ", stackRootIdx=" + intValue + ", afterRemoving, stackRoots.count=" + baseActivity.stackRoots.size() + ", redirectUrl=" + redirect;
                Logger.log(baseActivity.logTag, "closeCurrentPageStack(): ".concat(details), null, false, 12);
            }
        }
        return Unit.INSTANCE;
    }

    public CloseCurrentPageStackAction(WebEventHandler webEventHandler, String str) {
        super(0);
        this.owner = webEventHandler;
        this.redirectUrl = str;
    }
}
