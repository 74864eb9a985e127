/*
 * Shows a NotificationRequest either as a Toast or as a Snackbar. The choice depends on whether
 * its target carries a Context or an anchor View. Error-level messages stay up longer. A request
 * with an action produces an indefinite Snackbar with an action button wired to a
 * NotificationActionListener.
 */
package app.bridge;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import app.actions.NotificationActionListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import app.material.SnackbarActionClickListener;
import app.notification.ActionEventDialog;
import app.notification.NotificationLevel;
import app.notification.NotificationRequest;
import app.notification.NotificationTarget;

public final class ShowNotificationAction extends Lambda implements Function0 {

    public final NotificationRequest notification;
    public ShowNotificationAction(NotificationRequest notification) {
        super(0);
        this.notification = notification;
    }

    @Override
    public Object invoke() {
        int duration;
        int duration2;
        NotificationRequest request = this.notification;
        NotificationTarget target = request.target;
        // Only ERROR gets LENGTH_LONG; every other level is short.
        if (target instanceof NotificationTarget.ToastTarget) {
            NotificationLevel level = request.level;
            switch (level) {
                case ERROR:
                    duration2 = Toast.LENGTH_LONG;
                    break;
                default:
                    duration2 = Toast.LENGTH_SHORT;
                    break;
            }
            Toast.makeText(((NotificationTarget.ToastTarget) target).context, request.message, duration2).show();
        } else if (target instanceof NotificationTarget.ViewTarget) {
            NotificationTarget.ViewTarget snack = (NotificationTarget.ViewTarget) target;
            View anchor = snack.anchor;

            // A request with an action stays visible until dismissed, so the user has time to
            // press it; its level is then ignored.
            if (request.action != null) {
                duration = Snackbar.LENGTH_INDEFINITE;
            } else {
                NotificationLevel level2 = request.level;
                switch (level2) {
                    case ERROR:
                        duration = Snackbar.LENGTH_LONG;
                        break;
                    default:
                        duration = Snackbar.LENGTH_SHORT;
                        break;
                }
            }
            // Walk up from the anchor to a CoordinatorLayout or the content frame,
            // falling back to the outermost FrameLayout seen on the way.
            ViewGroup group = null;
            View current = anchor;
            while (true) {
                if (current instanceof CoordinatorLayout) {
                    group = (ViewGroup) current;
                    break;
                }
                // A FrameLayout that is not the content frame is remembered but the walk
                // continues. Example: anchor inside FrameLayout A inside FrameLayout B with no
                // content id gives B.
                if (current instanceof FrameLayout) {
                    if (current.getId() == android.R.id.content) {
                        group = (ViewGroup) current;
                        break;
                    }
                    group = (ViewGroup) current;
                }
                if (current != null) {
                    ViewParent parent = current.getParent();
                    current = parent instanceof View ? (View) parent : null;
                }
                if (current == null) {
                    break;
                }
            }
            // Reached only when the anchor chain holds neither a CoordinatorLayout nor any
            // FrameLayout, including when the anchor is null.
            if (group == null) {
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }
            final Snackbar snackbar = Snackbar.make(group, request.message, duration);
            ActionEventDialog actionEvent;
            if ((actionEvent = request.action) != null) {
                String label = actionEvent.label;
                NotificationActionListener listener = new NotificationActionListener(request);
                // An empty label leaves the Snackbar with no action button, but the action colour
                // is still applied.
                if (!TextUtils.isEmpty(label)) {
                    snackbar.setAction(label, new SnackbarActionClickListener(snackbar, listener));
                }
                snackbar.setActionTextColor((int) request.action.color);
            }
            snackbar.show();
        }
        return Unit.INSTANCE;
    }
}
