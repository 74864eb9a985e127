/*
 * Zero-argument callback for the cancel action of the camera permission dialog: it only clears the
 * fragment's permissionRequested flag, so a later onResume may ask again.
 */
package app.scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DenyPermissionAction extends Lambda implements Function0 {
    public final ScannerFragment fragment;

    public DenyPermissionAction(ScannerFragment scannerFragment) {
        super(0);
        this.fragment = scannerFragment;
    }

    @Override
    public Object invoke() {
        fragment.permissionRequested = false;
        return Unit.INSTANCE;
    }
}
