/*
 * Handles clicks for a CameraScannerFragment in one of two roles chosen by the id at construction.
 * With id 0 the clicked view acts as a torch toggle: its activated state flips and the camera's
 * torch is switched to match when a camera and its control exist. Any other id tells the
 * fragment's processor that the content is empty.
 */
package app.scanner;

import android.view.View;

import app.scan.ContentState;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;

import q0.d_2;

public final class ViewClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final CameraScannerFragment fragment;

    public ViewClickListener(CameraScannerFragment cameraScannerFragment, int i) {
        this.$r8$classId = i;
        this.fragment = cameraScannerFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only id 0 toggles the torch, and every other id resets the content.
        switch (this.$r8$classId) {
            case 0:
                CameraScannerFragment cameraScannerFragment = this.fragment;
                // reading the static field makes sure the fragment class is initialized
                int clinit = CameraScannerFragment.$r8$clinit;
                d_2.e(cameraScannerFragment, "this$0");
                // The view's activated state is flipped before the camera check, so it changes
                // even when camera or its control is null.
                boolean activated = !view.isActivated();
                view.setActivated(activated);
                Camera cameraHolder = cameraScannerFragment.camera;
                if (cameraHolder != null) {
                    CameraControl control = cameraHolder.getCameraControl();
                    if (control != null) {
                        // The torch follows the new activated state, so an activated view means
                        // the torch was requested on.
                        control.enableTorch(activated);
                    }
                }
                return;
            default:
                CameraScannerFragment owner = this.fragment;
                int ownerClinit = CameraScannerFragment.$r8$clinit;
                d_2.e(owner, "this$0");
                // The shared ContentEmpty instance is passed, so every click of this kind sends
                // the same object to notifyProcessor.
                owner.notifyProcessor(ContentState.ContentEmpty.shared);
                return;
        }
    }
}
