/*
 * Zero-argument callback for the settings action of the camera permission dialog: it opens the
 * system app details screen for this app's package, where camera access can be granted, then
 * clears permissionRequested so the dialog can reappear on a later resume.
 */
package app.scanner;

import android.content.Intent;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenSettingsAction extends Lambda implements Function0 {
    public final ScannerFragment fragment;

    public OpenSettingsAction(ScannerFragment scannerFragment) {
        super(0);
        this.fragment = scannerFragment;
    }

    @Override
    public Object invoke() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
        fragment.requireContext().startActivity(intent);
        fragment.permissionRequested = false;
        return Unit.INSTANCE;
    }
}
