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
import androidx.camera.core.TorchState;
import androidx.lifecycle.LiveData;
import androidx.camera.lifecycle.ProcessCameraProvider;
import app.decode.AztecReaderTest;
import cameradevice.StandInCamera;
import cameradevice.StandInCameraX;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.function.BooleanSupplier;
import java.util.List;
import jp.alverex.android.espwebui.EleWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraScannerTest {
  /**
   * Script run in the home web view when a scan is cancelled.
   */
  private static final String CANCELLED = "window.EspBridge && EspBridge.onResult(\"cb\",{\"cancelled\":true})";

  private static CameraScannerFragment open(Page page) throws Exception {
    // Asks for a camera scan of QR codes, after which the scanner is the activity's current
    // fragment.
    page.send("scan", "{\"device\": \"camera\", \"type\": [\"qr\"], \"message\": \"Scan the table\"}");
    return (CameraScannerFragment) page.activity.currentFragment;
  }

  @Test
  public void withoutTheCameraPermissionTheScanIsCancelled() throws Exception {
    Page page = Page.start();
    EleWebView home = page.webView();
    // The permission is denied before the scan starts, so the scanner has to request it.
    shadowOf(page.activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    page.send("scan", "{\"device\": \"camera\"}");
    assertTrue(page.activity.currentFragment instanceof CameraScannerFragment);
    org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
        shadowOf(page.activity).getLastRequestedPermission();
    assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
    // Delivering the denied result is what cancels the scan.
    page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
    assertEquals(CANCELLED, Page.lastScript(home));
    // The scanner leaves only after the main looper runs its pending tasks.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(page.activity.currentFragment instanceof CameraScannerFragment);
  }

  /** Plugs in the stand-in camera, pointed at nothing yet. */
  private static void useTheStandInCamera() throws Exception {
    // configureInstance is accepted only before the provider is initialised, so any existing
    // instance is shut down first and waited for.
    ProcessCameraProvider.shutdown().get();
    ProcessCameraProvider.configureInstance(new StandInCameraX().getCameraXConfig());
  }

  @After
  public void pointTheCameraAway() {
    StandInCamera.show(null, 0, 0);
  }

  /** Runs the app's main-thread tasks one at a time while the camera's threads work, until done. */
  private static void runUntil(BooleanSupplier done) throws InterruptedException {
    // Gives up after 10 seconds without failing, and the assertions that follow then report the
    // timeout.
    for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      // A zero next-task time means the main looper has nothing queued, so the loop sleeps briefly
      // while the camera threads post more work.
      if (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
        shadowOf(Looper.getMainLooper()).runOneTask();
      } else {
        Thread.sleep(5);
      }
    }
  }

  @Test
  public void theCameraReadsACodeAndTheTorchSwitches() throws Exception {
    useTheStandInCamera();
    Page page = Page.start();
    EleWebView home = page.webView();
    shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    CameraScannerFragment scanner = open(page);
    // The camera field is set once binding finishes on the camera threads.
    runUntil(() -> scanner.camera != null);
    assertEquals(View.VISIBLE, scanner.torchToggle.getVisibility());
    scanner.torchToggle.performClick();
    LiveData<Integer> torch = scanner.camera.getCameraInfo().getTorchState();
    // Torch state changes arrive asynchronously through LiveData, so the test waits for ON.
    runUntil(() -> torch.getValue() == TorchState.ON);
    assertEquals(Integer.valueOf(TorchState.ON), torch.getValue());

    BitMatrix code = new QRCodeWriter().encode("table-9", BarcodeFormat.QR_CODE, 0, 0);
    StandInCamera.show(AztecReaderTest.render(code, 8, 640, 480, false), 640, 480);
    runUntil(() -> Page.lastScript(home).contains("table-9"));
    assertEquals("window.EspBridge && EspBridge.onResult(\"cb\",{\"content\":\"table-9\"})", Page.lastScript(home));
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

    // Three located points go straight to the processor, with no camera involved.
    new ScanResultProcessor(scanner).invoke("table-5", CodeType.QR_CODE,
        List.of(new PointF(10, 10), new PointF(60, 10), new PointF(60, 60)));
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(scanner.targetIndicator.getInfo());
    // The indicator has four vertexes, built from the three points given.
    assertEquals(4, scanner.targetIndicator.getInfo().highlightAreaVertexes.size());
    assertFalse(scanner.pulsing);
    // Runs the app's tasks one at a time until the processor has delivered and left the registry.
    runUntil(() -> !app.scan.ScanRegistry.registry.containsKey("scan_event_processor"));
    assertEquals("window.EspBridge && EspBridge.onResult(\"cb\",{\"content\":\"table-5\"})", Page.lastScript(home));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(page.activity.currentFragment instanceof CameraScannerFragment);
  }

  @Test
  public void theCloseButtonAndBackPressCancel() throws Exception {
    Page page = Page.start();
    EleWebView home = page.webView();
    shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    CameraScannerFragment scanner = open(page);
    // The toolbar's navigation button is the close button.
    androidx.appcompat.widget.Toolbar bar = scanner.requireView().findViewById(R.id.scannerFragmentTopBar);
    Page.tapNavigation(bar);
    assertEquals(CANCELLED, Page.lastScript(home));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(page.activity.currentFragment instanceof CameraScannerFragment);

    // Codes other than QR get a wide finder.
    page.send("scan", "{\"device\": \"camera\", \"type\": [\"ean13\"]}");
    View finder = ((CameraScannerFragment) page.activity.currentFragment).viewFinder;
    assertTrue(finder.getLayoutParams().height > 0);
    // The wide finder keeps a 2.5 to 1.6 ratio within 2 px, so a height of 160 would give a width
    // of 250.
    assertEquals(finder.getLayoutParams().height * 2.5 / 1.6, finder.getLayoutParams().width, 2);
    page.pressBack();
    assertEquals(CANCELLED, Page.lastScript(home));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(page.activity.currentFragment instanceof CameraScannerFragment);
  }

  @Test
  public void withItsProcessorGoneTheScannerDropsResults() throws Exception {
    Page page = Page.start();
    EleWebView home = page.webView();
    shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    CameraScannerFragment scanner = open(page);
    String before = Page.lastScript(home);
    // Clearing the registry drops the entry that holds the scanner's processor.
    app.scan.ScanRegistry.registry.clear();
    // Garbage collection is not guaranteed on request, so it is tried up to 20 times until
    // processorRef no longer yields the processor.
    for (int i = 0; i < 20 && scanner.processorRef.get() != null; i++) System.gc();
    Page.tapNavigation(scanner.requireView().findViewById(R.id.scannerFragmentTopBar));
    shadowOf(Looper.getMainLooper()).idle();
    // With no processor, closing runs no script and the scanner stays.
    assertEquals(before, Page.lastScript(home));
    assertTrue(page.activity.currentFragment instanceof CameraScannerFragment);
  }
}
