/*
 * Keeps the view finder's pulse AnimatorSet looping by starting it again from onAnimationEnd while
 * CameraScannerFragment.pulsing is true. The other callbacks only check their argument.
 */
package app.scanner;

import android.animation.Animator;

import kotlin.jvm.internal.Intrinsics;

public final class PulseAnimatorListener implements Animator.AnimatorListener {
    public final CameraScannerFragment fragment;

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
        // Restarts the pulse for as long as the fragment keeps pulsing.
        if (fragment.pulsing) {
            // Animator.cancel() also calls onAnimationEnd, so pulsing must be cleared before
            // cancelling, or the pulse starts again.
            animator.start();
        }
    }

    public PulseAnimatorListener(CameraScannerFragment cameraScannerFragment) {
        this.fragment = cameraScannerFragment;
    }
}
