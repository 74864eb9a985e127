/*
 * Tells the current fragment's web view that its page is ready. It runs the notification on the
 * main thread, directly if already there or by posting it otherwise. Returns whether a web
 * container was found to notify.
 */
package app.bridge;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import logging.Logger;
import app.overlay.AppWebViewFragmentBase;
import app.scanner.ActionRunnable;
import jp.alverex.android.espwebui.EleWebViewContainer;

public final class PageReadyHelper {
    public static final boolean handlePageReady(WebEventHandler $this$handlePageReadyInternal) {
        AppWebViewFragmentBase host2 = $this$handlePageReadyInternal.getCurrentFragment();
        EleWebViewContainer webContainer = host2 == null ? null : host2.getWebContainer();
        if (webContainer != null) {
            // The task captures the container and handler; it is built once and either invoked
            // inline or wrapped for posting.
            class PageReadyTask extends Lambda implements Function0 {
                PageReadyTask() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    webContainer.getWebView().notifyPageReady();
                    String tag = $this$handlePageReadyInternal.logTag;
                    Logger.log(tag, "handlePageReadyEvent(): done.", null, false, 12);
                    return Unit.INSTANCE;
                }
            }
            PageReadyTask task = new PageReadyTask();
            // The web view may only be touched on the main thread.
            if (Looper.getMainLooper().isCurrentThread()) {
                task.invoke();
            } else {
                // When posted, the call returns true before the web view has actually been
                // notified.
                new Handler(Looper.getMainLooper()).post(new ActionRunnable(task, 1));
            }
            return true;
        }
        String tag = $this$handlePageReadyInternal.logTag;
        // Returns false and logs the fragment when there is no fragment or it has no web
        // container.
        Logger.log(tag, "handlePageReadyEvent(): host fg is not a webFg: " + $this$handlePageReadyInternal.getCurrentFragment(), null, false, 12);
        return false;
    }
}
