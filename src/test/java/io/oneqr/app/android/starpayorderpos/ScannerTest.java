/*
 * Runs the scanner screen end to end on a device set up, through Build fields, as one with a
 * built-in scanner. It checks the size of the scan box for 2D and linear codes, decoding of a
 * rendered QR frame into the callback, the camera permission dialog, the flashlight toggle and
 * cancelling. OneHolderCamera replaces Camera.open so that a camera still held makes a second open
 * fail. This lets the first test prove that the scanner's camera is the one that was opened last.
 */
package io.oneqr.app.android.starpayorderpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import app.decode.AztecReaderTest;
import app.scanner.ScannerFragment;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.time.Duration;
import jp.alverex.android.espwebui.EleWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

  /** A device's camera: while one holder keeps it open, opening it again fails. */
  @Implements(Camera.class)
  public static class OneHolderCamera extends ShadowCamera {
    static Camera held;

    @Implementation
    protected static Camera open() {
      if (held != null && !Shadow.<ShadowCamera>extract(held).isReleased()) {
        throw new RuntimeException("camera in use");
      }
      return held = ShadowCamera.open();
    }
  }

  @Before
  public void builtInScannerDevice() {
    // held is static, so it is reset before each test, and the Build fields are set before any
    // page starts.
    OneHolderCamera.held = null;
    ReflectionHelpers.setStaticField(Build.class, "BRAND", "SUNMI");
    ReflectionHelpers.setStaticField(Build.class, "DEVICE", "V2_PRO");
    ReflectionHelpers.setStaticField(Build.class, "MODEL", "V2_PRO");
  }

  private static ScannerFragment open(Page page, String types) throws Exception {
    // Every scan here asks for the camera device and the same message. The top fragment is cast to
    // ScannerFragment, so the scan must have opened one.
    page.send("scan", "{\"device\": \"camera\", \"type\": " + types + ", \"message\": \"Scan the table\"}");
    return (ScannerFragment) page.activity.currentFragment;
  }

  @Test
  @Config(shadows = OneHolderCamera.class)
  public void theBuiltInScannerReturnsADecodedCode() throws Exception {
    Page page = Page.start();
    EleWebView home = page.webView();
    shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    ScannerFragment scanner = open(page, "[\"qr\"]");
    ZXingView view = scanner.scannerView;
    // The QR box is square: two thirds of the screen width.
    int side = page.activity.getResources().getDisplayMetrics().widthPixels / 3 * 2;
    assertEquals(side, view.getScanBoxView().rectWidth);
    assertEquals(side, view.getScanBoxView().rectHeight);

    // Advancing the clock 300 ms runs the posted camera start before the camera is checked.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    // The camera opened to ask for its flash modes is let go, so the scanner's own opens.
    assertSame(OneHolderCamera.held, view.e);
    // A size of 0 by 0 asks the writer for its smallest matrix. The code is then rendered into a
    // 200 by 200 frame, the same size passed to onPreviewFrame.
    BitMatrix code = new QRCodeWriter().encode("table-12", BarcodeFormat.QR_CODE, 0, 0);
    view.onPreviewFrame(AztecReaderTest.render(code, 4, 200, 200, false), 200, 200);
    // The decoded text is written straight to the home page's cb callback as content. The idle
    // that follows lets the scanner close.
    assertEquals("window.EspBridge && EspBridge.onResult(\"cb\",{\"content\":\"table-12\"})", Page.lastScript(home));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(page.activity.currentFragment instanceof ScannerFragment);
  }

  @Test
  public void withoutThePermissionTheDialogOffersSettingsAndCloseCancels() throws Exception {
    Page page = Page.start();
    EleWebView home = page.webView();
    // With the camera permission denied, the scanner still opens and shows a dialog about the
    // permission.
    shadowOf(page.activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    ScannerFragment scanner = open(page, "[\"ean13\"]");
    // Linear codes get a wide, short box.
    int width = page.activity.getResources().getDisplayMetrics().widthPixels / 5 * 4;
    assertEquals(width, scanner.scannerView.getScanBoxView().rectWidth);
    assertEquals(width / 5 * 2, scanner.scannerView.getScanBoxView().barcodeRectHeight);

    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(scanner.permissionRequested);
    // The negative button cancels the dialog and clears permissionRequested.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(scanner.permissionRequested);

    scanner.flashlightToggle.performClick();
    // The toggle becomes activated even though the camera permission was denied.
    assertTrue(scanner.flashlightToggle.isActivated());

    androidx.appcompat.widget.Toolbar bar = scanner.requireView().findViewById(R.id.scannerFragmentTopBar);
    // Closing through the toolbar's navigation button answers the cb callback with cancelled true
    // before the scanner is removed.
    Page.tapNavigation(bar);
    assertEquals("window.EspBridge && EspBridge.onResult(\"cb\",{\"cancelled\":true})", Page.lastScript(home));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(page.activity.currentFragment instanceof ScannerFragment);
  }
}
