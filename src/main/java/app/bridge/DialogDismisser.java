/*
 * Dismisses the activity's dialog when it is a loading indicator, keeping the fragment work on the
 * main thread: it runs at once when already there and is posted to the main looper otherwise. The
 * dialog is looked up by the activity's dialog tag, and other dialog types are left shown.
 */
package app.bridge;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import app.dialog.LoadingIndicatorDialogFragment;
import app.scanner.ActionRunnable;
import events.AppEvent;
import kotlin.jvm.functions.Function0;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class DialogDismisser {
    /**
     * Always returns true, including when the dismissal has only been posted and has not happened
     * yet, and when no dialog is found.
     */
    public static final boolean dismissDialogOnMainThread(final WebEventHandler webEventHandler, AppEvent appEvent) {
        // Dismisses the shown dialog fragment if it is a loading indicator.
        final class DismissDialogTask extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                AppActivityBase baseActivity = webEventHandler.getBaseActivity();
                Objects.requireNonNull(baseActivity);
                // A missing fragment, or one that is not a DialogFragment, leaves dialog null and
                // the task does nothing.
                Fragment fragment = baseActivity.getSupportFragmentManager().findFragmentByTag(baseActivity.dialogTag);
                DialogFragment dialog;
                if (fragment instanceof DialogFragment) {
                    dialog = (DialogFragment) fragment;
                } else {
                    dialog = null;
                }
                if (dialog != null) {
                    Intrinsics.checkNotNullParameter(dialog, "dialog");
                    if (dialog instanceof LoadingIndicatorDialogFragment) {
                        dialog.dismiss();
                    }
                }
                return Unit.INSTANCE;
            }

            DismissDialogTask() {
                super(0);
            }
        }
        DismissDialogTask dismissDialogTask = new DismissDialogTask();
        if (Looper.getMainLooper().isCurrentThread()) {
            dismissDialogTask.invoke();
        } else {
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(dismissDialogTask, 1));
        }
        return true;
    }
}
