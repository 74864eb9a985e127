package app.bridge;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.snackbar.SnackbarManager;

import app.actions.NotificationActionListener;
import app.functions.Supplier;
import app.internal.Lambda;
import app.lang.Unit;
import app.material.SnackbarActionClickListener;
import app.notification.ActionEventDialog;
import app.notification.NotificationLevel;
import app.notification.NotificationRequest;
import app.notification.NotificationTarget;

/**
 * Shows the request as a toast or a snackbar, depending on its target. Other target types do
 * nothing.
 */
public final class ShowNotificationAction extends Lambda implements Supplier {

    public final NotificationRequest notification;
    public ShowNotificationAction(NotificationRequest notification) {
        super(0);
        this.notification = notification;
    }

    @Override
    public Object get() {
        int duration;
        int duration2;
        NotificationRequest request = this.notification;
        NotificationTarget target = request.target;
        if (target instanceof NotificationTarget.ToastTarget) {
            NotificationLevel level = request.level;
            // Errors stay up longer: error uses LENGTH_LONG, every other level uses LENGTH_SHORT.
            switch (level) {
                case error:
                    duration2 = Toast.LENGTH_LONG;
                    break;
                default:
                    duration2 = Toast.LENGTH_SHORT;
                    break;
            }
            Toast.makeText(null, request.message, duration2).show();
        } else if (target instanceof NotificationTarget.ViewTarget) {
            NotificationTarget.ViewTarget snack = (NotificationTarget.ViewTarget) target;
            View anchor = snack.anchor;

            // A snackbar with an action never times out on its own, even if the label later turns
            // out to be empty.
            if (request.action != null) {
                duration = Snackbar.LENGTH_INDEFINITE;
            } else {
                NotificationLevel level2 = request.level;
                switch (level2) {
                    case error:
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
            // A null anchor, or a chain with no FrameLayout or CoordinatorLayout, leaves group
            // null and is rejected here.
            if (group == null) {
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }
            Context context = group.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // The Material layout is used only when both style attributes resolve, otherwise the
            // design layout. The array is recycled right after reading because a TypedArray must
            // not be used after recycle().
            TypedArray array = context.obtainStyledAttributes(Snackbar.SNACKBAR_STYLE_ATTRS);
            int resourceId = array.getResourceId(0, -1);
            int resourceId1 = array.getResourceId(1, -1);
            array.recycle();
            SnackbarContentLayout layout = (SnackbarContentLayout) inflater.inflate(resourceId != -1 && resourceId1 != -1
                    ? io.oneqr.app.android.starpayorderpos.R.layout.mtrl_layout_snackbar_include
                    : io.oneqr.app.android.starpayorderpos.R.layout.design_layout_snackbar_include, group, false);
            final Snackbar snackbar = new Snackbar(context, group, layout, layout);
            ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getMessageView().setText(request.message);
            snackbar.duration = duration;
            ActionEventDialog actionEvent;
            if ((actionEvent = request.action) != null) {
                String label = actionEvent.label;
                NotificationActionListener listener = new NotificationActionListener(request);
                TextView actionView = ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getActionView();
                // A null or empty label hides the action view and clears its listener, so the view
                // keeps no stale click handler.
                if (!TextUtils.isEmpty(label)) {
                    snackbar.hasAction = true;
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(label);
                    actionView.setOnClickListener(new SnackbarActionClickListener(snackbar, listener));
                } else {
                    actionView.setVisibility(View.GONE);
                    actionView.setOnClickListener(null);
                    snackbar.hasAction = false;
                }
                // The action text color is applied even when the label is empty and the action is
                // hidden.
                int color = (int) request.action.color;
                ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getActionView().setTextColor(color);
            }
            // Show the snackbar through the shared manager queue.
            SnackbarManager manager = SnackbarManager.getInstance();
            int managerDuration = snackbar.getDuration();
            SnackbarManager.Callback callback = snackbar.managerCallback;
            // Repeats the manager's show logic under its lock. If this snackbar is already
            // current, only its duration and timeout are refreshed. If it is already queued, its
            // duration is updated; otherwise it becomes next. The next one is shown at once only
            // when there is no current snackbar or cancelling the current one returns false.
            synchronized (manager.lock) {
                if (manager.isCurrentSnackbarLocked(callback)) {
                    SnackbarManager.SnackbarRecord currentRecord = manager.currentSnackbar;
                    currentRecord.duration = managerDuration;
                    // Pending timeouts are keyed by the record, so they are dropped before
                    // rescheduling and the new duration counts from now.
                    manager.handler.removeCallbacksAndMessages(currentRecord);
                    manager.scheduleTimeoutLocked(manager.currentSnackbar);
                } else {
                    if (manager.isNextSnackbarLocked(callback)) {
                        manager.nextSnackbar.duration = managerDuration;
                    } else {
                        manager.nextSnackbar = new SnackbarManager.SnackbarRecord(managerDuration, callback);
                    }
                    SnackbarManager.SnackbarRecord currentRecord = manager.currentSnackbar;
                    if (currentRecord == null || !manager.cancelSnackbarLocked(currentRecord, 4)) {
                        manager.currentSnackbar = null;
                        manager.showNextSnackbarLocked();
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
