/*
 * Defers one of two actions on a CameraScannerFragment until run() is called, with the id passed
 * at construction choosing which one. Id 0 asks the fragment to start its camera. Any other id
 * starts the fragment's pulse animation. The fragment reference is passed to d_2.e under the label
 * "this$0" before it is used.
 */
package app.scanner;

import android.animation.AnimatorSet;

import q0.d_2;

public final class DelayedActionRunnable implements Runnable {
    public final int $r8$classId;
    public final CameraScannerFragment fragment;

    public DelayedActionRunnable(CameraScannerFragment cameraScannerFragment, int i) {
        this.$r8$classId = i;
        this.fragment = cameraScannerFragment;
    }

    @Override
    public final void run() {
        // Only id 0 is special. Any other value, including negative ones, falls through to the
        // animation branch.
        switch (this.$r8$classId) {
            case 0:
                CameraScannerFragment cameraScannerFragment = this.fragment;
                // reading the static field makes sure the fragment class is initialized
                int clinit = CameraScannerFragment.$r8$clinit;
                d_2.e(cameraScannerFragment, "this$0");
                cameraScannerFragment.startCamera();
                return;
            default:
                CameraScannerFragment owner = this.fragment;
                int ownerClinit = CameraScannerFragment.$r8$clinit;
                d_2.e(owner, "this$0");
                ((AnimatorSet) owner.pulseAnimation.getValue()).start();
                return;
        }
    }
}
