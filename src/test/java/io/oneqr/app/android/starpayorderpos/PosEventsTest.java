/*
 * Checks the events that reach point-of-sale hardware and shop state: availability queries,
 * credentials and shop reset, permission status, printing, the cash drawer, the customer display
 * and opening the scanner. Most of the state lives in Kotlin singletons reached through INSTANCE:
 * ShopConfigManager, ProcessorDispatcher, Printer, CashDrawer and CustomerDisplay. Because these
 * live on across tests, the assertions either read the newest entry or compare against a count
 * taken first.
 */
package io.oneqr.app.android.starpayorderpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import app.barcode.CodeType;
import app.processor.Processor;
import app.processor.ProcessorDispatcher;
import app.scan.ScanRegistry;
import app.scanner.CameraScannerFragment;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import pos.CashDrawer;
import pos.CustomerDisplay;
import pos.Printer;
import pos.core.ShopConfigManager;

@RunWith(RobolectricTestRunner.class)
public class PosEventsTest {

  @Test
  public void checkAvailabilityAnswersEachTargetInOrder() throws Exception {
    // Build.BOARD is set before the activity starts, so the availability checks see this board.
    ReflectionHelpers.setStaticField(Build.class, "BOARD", "K2_MINI");
    Page page = Page.start();
    String answer = page.send("check-availability", "{\"query\": [\"scanner\", \"systemNotification\", \"camera\", \"fax\"]}");
    // The answer keys follow the query's order. An unknown target such as fax is answered false
    // rather than left out.
    assertTrue(answer, answer.endsWith("{\"scanner\":true,\"systemNotification\":true,\"camera\":false,\"fax\":false})"));
    // An empty query and a missing query are both refused.
    assertTrue(page.send("check-availability", "{\"query\": []}").contains("unhandled"));
    assertTrue(page.send("check-availability", "{}").contains("unhandled"));
  }

  @Test
  public void authChangedStoresTheCredentialsAndAnEmptyTokenResetsTheShop() throws Exception {
    Page page = Page.start();
    page.send("set-shop", "{\"appId\": \"app-9\", \"shopId\": \"shop-3\"}");
    assertEquals("shop-3", ShopConfigManager.INSTANCE.getShopInfo().getShopId());
    page.send("auth-changed", "{\"token\": \"tok\", \"elepayAccount\": \"acc-1\"}");
    // Credentials are kept in the smartpos_pref preferences under USER_TOKEN and ACCOUNT_ID. The
    // auth header is the token with Bearer in front.
    SharedPreferences preferences = page.activity.getSharedPreferences("smartpos_pref", Context.MODE_PRIVATE);
    assertEquals("tok", preferences.getString("USER_TOKEN", null));
    assertEquals("acc-1", preferences.getString("ACCOUNT_ID", null));
    assertEquals("Bearer tok", ShopConfigManager.INSTANCE.getAuthHeaders().get("Authorization"));
    // userToken answers with the stored token.
    assertTrue(page.send("userToken", "{}").endsWith("{\"token\":\"tok\"})"));

    List<String> ran = new ArrayList<>();
    Processor live = context -> ran.add("live");
    // One reference is already empty and the other holds live, which the local variable keeps
    // reachable. The empty-token reset runs only the live processor and removes the empty
    // reference, leaving one entry.
    ProcessorDispatcher.INSTANCE.getProcessors().add(new WeakReference<>(null));
    ProcessorDispatcher.INSTANCE.getProcessors().add(new WeakReference<>(live));
    page.send("auth-changed", "{\"token\": \"\", \"elepayAccount\": \"acc-1\"}");
    assertEquals(List.of("live"), ran);
    assertEquals(1, ProcessorDispatcher.INSTANCE.getProcessors().size());
    // An empty token also clears the shop id to an empty string and removes every auth header.
    assertEquals("", ShopConfigManager.INSTANCE.getShopInfo().getShopId());
    assertTrue(ShopConfigManager.INSTANCE.getAuthHeaders().isEmpty());
    // Non-string credentials leave everything as it was.
    page.send("auth-changed", "{\"token\": 5, \"elepayAccount\": \"acc-2\"}");
    assertEquals("acc-1", ShopConfigManager.INSTANCE.getCredentials().getAccountId());
  }

  @Test
  public void locationPermissionIsReported() throws Exception {
    Page page = Page.start();
    // Status 1 is the answer before the permissions are granted. After both coarse and fine
    // location are granted, the answer is 0.
    assertTrue(page.send("request-permission", "{\"target\": \"location\"}").endsWith("{\"status\":1})"));
    shadowOf(page.activity.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    assertTrue(page.send("request-permission", "{\"target\": \"location\"}").endsWith("{\"status\":0})"));
    // Only location is a known target; microphone is unhandled.
    assertTrue(page.send("request-permission", "{\"target\": \"microphone\"}").contains("unhandled"));
  }

  @Test
  public void receiptDrawerAndDisplayReachTheDevices() throws Exception {
    Page page = Page.start();
    // CashDrawer's count carries over from earlier tests, so the check is one opening more than
    // this starting value.
    int openings = CashDrawer.INSTANCE.getOpenings();
    page.send("print-receipt", "{\"content\": \"<p>Total 12</p>\"}");
    assertEquals("<p>Total 12</p>", Printer.INSTANCE.getPrinted().get(Printer.INSTANCE.getPrinted().size() - 1));
    page.send("openDrawer", "{}");
    assertEquals(openings + 1, CashDrawer.INSTANCE.getOpenings());
    page.send("showLcdImage", "{\"imageData\": \"data:image/png;base64,AA==\"}");
    assertEquals("data:image/png;base64,AA==",
        CustomerDisplay.INSTANCE.getImages().get(CustomerDisplay.INSTANCE.getImages().size() - 1));
  }

  @Test
  public void scanOpensTheScannerWithTheRequestedTypes() throws Exception {
    Page page = Page.start();
    // The home web view is kept because the scanner takes the top slot. The last scan event must
    // still come from home through sendFrom.
    jp.alverex.android.espwebui.EleWebView home = page.webView();
    shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    page.send("scan", "{\"device\": \"camera\", \"type\": [\"qr\", \"ean13\", \"morse\"], \"message\": \"Scan the table\"}");
    CameraScannerFragment scanner = (CameraScannerFragment) page.activity.currentFragment;
    // Each type name is mapped to a CodeType in the order given. The unknown morse is dropped
    // without refusing the event.
    assertEquals(Arrays.asList(CodeType.QR_CODE, CodeType.EAN_13), scanner.getCodeTypes());
    assertEquals("Scan the table", scanner.requireArguments().getString("MESSAGE"));
    // The scan registers a processor under scan_event_processor, which is checked here by key.
    assertTrue(ScanRegistry.registry.containsKey("scan_event_processor"));

    page.pressBack();
    // Idling lets the back press pop the scanner before the next scan event.
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    page.send("scan", "{\"device\": \"camera\"}");
    // A scan with no types falls back to the shop's configured code types.
    assertEquals(ShopConfigManager.INSTANCE.getShopInfo().getCodeTypes(),
        ((CameraScannerFragment) page.activity.currentFragment).getCodeTypes());
    // Only the camera device is accepted; laser is unhandled.
    assertTrue(page.sendFrom(home, "scan", "{\"device\": \"laser\"}").contains("unhandled"));
  }
}
