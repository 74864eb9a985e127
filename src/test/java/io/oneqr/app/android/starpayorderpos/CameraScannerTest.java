package io.oneqr.app.android.starpayorderpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import app.barcode.CodeType;
import app.scanner.CameraScannerFragment;
import app.scanner.ScanResultProcessor;
import java.util.List;
import jp.alverex.android.espwebui.EleWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraScannerTest {

  private static CameraScannerFragment open(Page page) throws Exception {
    page.send("scan", "{\"device\": \"camera\", \"type\": [\"qr\"], \"message\": \"Scan the table\"}");
    return (CameraScannerFragment) page.activity.currentFragment;
  }

  @Test
  public void withoutTheCameraPermissionTheScanIsCancelled() throws Exception {
    Page page = Page.start();
    EleWebView home = page.webView();
    shadowOf(page.activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    page.send("scan", "{\"device\": \"camera\"}");
    assertTrue(page.activity.currentFragment instanceof CameraScannerFragment);
    org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
        shadowOf(page.activity).getLastRequestedPermission();
    assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
    page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
    assertEquals("window.EspBridge && EspBridge.onResult(\"cb\",{\"cancelled\":true})", Page.lastScript(home));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(page.activity.currentFragment instanceof CameraScannerFragment);
  }

  @Test
  public void aLocatedCodeIsHighlightedThenDelivered() throws Exception {
    Page page = Page.start();
    EleWebView home = page.webView();
    shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    CameraScannerFragment scanner = open(page);
    View finder = scanner.viewFinder;
    // QR codes get a square finder.
    assertEquals(finder.getLayoutParams().width, finder.getLayoutParams().height);
    assertEquals(View.INVISIBLE, scanner.torchToggle.getVisibility());

    new ScanResultProcessor(scanner).invoke("table-5", CodeType.QR_CODE,
        List.of(new PointF(10, 10), new PointF(60, 10), new PointF(60, 60)));
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(scanner.targetIndicator.getInfo());
    assertEquals(4, scanner.targetIndicator.getInfo().highlightAreaVertexes.size());
    assertFalse(scanner.pulsing);
    // Runs the app's tasks one at a time until the processor has delivered and left the registry.
    String delivered = null;
    for (int i = 0; i < 50 && delivered == null; i++) {
      shadowOf(Looper.getMainLooper()).runOneTask();
      if (!app.scan.ScanRegistry.registry.containsKey("scan_event_processor")) {
        delivered = Page.lastScript(home);
      }
    }
    assertEquals("window.EspBridge && EspBridge.onResult(\"cb\",{\"content\":\"table-5\"})", delivered);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(page.activity.currentFragment instanceof CameraScannerFragment);
  }

  @Test
  public void theCloseButtonCancels() throws Exception {
    Page page = Page.start();
    EleWebView home = page.webView();
    shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    CameraScannerFragment scanner = open(page);
    androidx.appcompat.widget.Toolbar bar = scanner.requireView().findViewById(R.id.scannerFragmentTopBar);
    Page.tapNavigation(bar);
    assertEquals("window.EspBridge && EspBridge.onResult(\"cb\",{\"cancelled\":true})", Page.lastScript(home));
  }
}
