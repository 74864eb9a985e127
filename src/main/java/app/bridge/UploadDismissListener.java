/*
 * Completes the upload request with an empty map when the dialog closes and no choice listener has
 * stored a coordinator on the shared handler.
 */
package app.bridge;

import android.content.DialogInterface;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class UploadDismissListener implements DialogInterface.OnDismissListener {

    public final WebEventHandler uploadState;
    public final Function1 resultNotifier;

    public UploadDismissListener(WebEventHandler handler, Function1 resultNotifier) {
        super();
        this.uploadState = handler;
        this.resultNotifier = resultNotifier;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // If a choice was made first, coordinator is non-null here and the dismissal stays silent,
        // so the callback is not invoked twice.
        WebEventHandler webEventHandler = this.uploadState;
        Function1 eventFeedback = this.resultNotifier;
        // Report an empty result when the dialog closes without a choice.
        if (webEventHandler.coordinator == null) {
            eventFeedback.invoke(MapsKt.emptyMap());
        }
    }
}
