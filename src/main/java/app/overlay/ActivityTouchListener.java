/*
 * Touch listener that, when the overlay's transition config is dismissible and the finger lifts,
 * asks the hosting activity to close the current page. On a dismissible config, events other than
 * the lift return false at once, without performClick. In every other case performClick runs and
 * true is returned.
 */
package app.overlay;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import q0.d_2;
import navigation.OverlayTransitionConfig;

/**
 * 紐づけたviewのタップ時に、dismissible設定であれば現在のページを閉じるためのListener。
 *
 */
public final class ActivityTouchListener implements View.OnTouchListener {

    public final OverlayTransitionConfig settings;

    public final OverlayFragment fragment;

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        OverlayTransitionConfig settings = this.settings;
        OverlayFragment fragment = this.fragment;
        int defaultValue = OverlayFragment.DEFAULT_VALUE;

        d_2.e(fragment, "this$0");

        boolean handled = true;
        if (settings.dismissible) {
            // Action 1 is MotionEvent.ACTION_UP, so only the lift closes the page; down and move
            // events leave here and never reach performClick.
            if (event.getAction() != 1) {
                handled = false;
                return handled;
            }
            final FragmentActivity activity = fragment.getActivity();
            AppActivityBase base;
            if (activity instanceof AppActivityBase) {
                base = (AppActivityBase)activity;
            }
            else {
                base = null;
            }
            // closeCurrentPage runs only when the activity is an AppActivityBase; a null or other
            // activity skips closing but still reaches performClick.
            if (base != null) {
                AppActivityBase activityBase = (AppActivityBase)activity;
                int code = AppActivityBase.DEFAULT_VALUE;
                activityBase.closeCurrentPage(null);
            }
        }

        // For a non-dismissible config every event reaches this call, not only taps, so down, move
        // and up each trigger performClick.
        view.performClick();

        return handled;
    }

    public ActivityTouchListener(final OverlayTransitionConfig settings, final OverlayFragment fragment) {
        this.settings = settings;
        this.fragment = fragment;
    }
}
