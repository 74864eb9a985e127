/*
 * Handles a choice in the upload source dialog. It records a new ActionRouter on the shared
 * WebEventHandler, then starts one of the two upload flows. Setting the router also marks the
 * dialog as answered for UploadDismissListener.
 */
package app.bridge;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;
import app.upload.ActionRouter;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

public final class UploadChoiceListener implements DialogInterface.OnClickListener {


    public final AppActivityBase context;
    public final int requestCode;

    public final WebEventHandler uploadState;
    public final String uploadingUrl;
    public final Function1 resultNotifier;
    public UploadChoiceListener(WebEventHandler handler, String url, int requestCode, Function1 resultNotifier, AppActivityBase appActivityBase) {
        super();
        this.uploadState = handler;
        this.uploadingUrl = url;
        this.requestCode = requestCode;
        this.resultNotifier = resultNotifier;
        this.context = appActivityBase;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final WebEventHandler webEventHandler = this.uploadState;
        String str = this.uploadingUrl;
        final int requestCode = this.requestCode;
        final Function1 eventFeedback = this.resultNotifier;
        final AppActivityBase appActivity = this.context;
        // The coordinator is set before branching, even for indices other than 0 and 1. That
        // non-null value is what keeps UploadDismissListener from reporting an empty result.
        webEventHandler.coordinator = new ActionRouter(str, requestCode, null, eventFeedback);
        // Item 0 starts the handler's upload directly; item 1 starts it through the activity; any
        // other index starts nothing.
        if (which != 0) {
            if (which == 1) {
                UploadImageHandling.startUploadFromActivity(webEventHandler, appActivity);
            }
        } else {
            UploadImageHandling.startUpload(webEventHandler);
        }
    }
}
