/*
 * Exercises the events that change the page's own surroundings: the toolbar title and action
 * items, snackbar notifications, loading and message dialogs, leaving the app, analytics, page
 * lifecycle scripts, credentials and history. Each test starts a fresh activity through Page.start
 * and sends events from the page on top. Taps on toolbar items, snackbar actions and dialog
 * buttons feed back into the web view as scripts, which the tests read with Page.lastScript.
 */
package io.oneqr.app.android.starpayorderpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import analytics.AnalyticsService;
import app.auth.AuthHandler;
import app.dialog.LoadingIndicatorDialogFragment;
import app.message.MessageDialog;
import badge.TextShapeDrawable;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {

  @Test
  public void setTitleAndAccessoryActionsDressTheToolbar() throws Exception {
    Page page = Page.start();
    // set-title changes the toolbar of the page that sent the event.
    page.send("set-title", "{\"title\": \"Table 7\"}");
    assertEquals("Table 7", page.toolbar().getTitle().toString());

    // The shop's own icon font, kept in the app's files.
    java.io.File font = new java.io.File(page.activity.getFilesDir(), "shop-icons.ttf");
    // The bundled font is copied into the files directory under the same name the star action
    // gives as font-icon-name, so the receiver can load it from there.
    try (java.io.InputStream in = page.activity.getAssets().open("fonts/ionicons.ttf")) {
      java.nio.file.Files.copy(in, font.toPath());
    }
    // Four actions are sent, one per asset type: image, font-icon, text and the unknown hologram.
    // The menu ends up with three items in the order sent, so the unknown type is dropped without
    // failing the event.
    page.send("accessory-actions", "{\"actions\": ["
        + "{\"name\": \"ic_espwebappbase_close_24\", \"title\": \"Close\", \"preferred-assets-type\": \"image\","
        + " \"action\": [{\"type\": \"tap\", \"event\": {\"triggerableJSEvent\": {\"name\": \"closed\", \"params\": {\"a\": 1}}}}]},"
        + "{\"name\": \"star\", \"title\": \"Star\", \"preferred-assets-type\": \"font-icon\","
        + " \"extra\": {\"font-icon-index\": \"S\", \"font-icon-name\": \"shop-icons.ttf\"}},"
        + "{\"name\": \"help\", \"title\": \"Help\", \"preferred-assets-type\": \"text\"},"
        + "{\"name\": \"odd\", \"title\": \"Odd\", \"preferred-assets-type\": \"hologram\"}]}");
    Menu menu = page.toolbar().getMenu();
    assertEquals(3, menu.size());
    assertNotNull(menu.getItem(0).getIcon());
    assertTrue(menu.getItem(1).getIcon() instanceof TextShapeDrawable);
    // The font icon is drawn as a TextShapeDrawable whose paint uses a typeface loaded from the
    // copied file.
    assertEquals(android.graphics.Typeface.createFromFile(font),
        ((TextShapeDrawable) menu.getItem(1).getIcon()).textPaint.getTypeface());
    assertEquals("Help", menu.getItem(2).getTitle().toString());

    Page.tapItem(page.toolbar(), "Close");
    // A tap action sends its triggerableJSEvent as EspBridge.onEvent with the event's name and
    // params. The call is guarded so nothing fails when the page has no EspBridge.
    assertEquals("window.EspBridge && EspBridge.onEvent(\"closed\",{\"a\":1})", Page.lastScript(page.webView()));
  }

  @Test
  public void itemsSentAfterReturningHomeShowOnHomesToolbar() throws Exception {
    Page page = Page.start();
    // The first action list goes to the orders page; the second is sent after going back, so it
    // comes from home.
    page.send("ui", "{\"url\": \"https://order.starpay.test/orders\"}");
    page.send("accessory-actions", "{\"actions\": [{\"name\": \"old\", \"title\": \"Old\", \"preferred-assets-type\": \"text\"}]}");
    page.pressBack();
    page.send("accessory-actions", "{\"actions\": [{\"name\": \"help\", \"title\": \"Help\", \"preferred-assets-type\": \"text\","
        + " \"action\": [{\"type\": \"tap\", \"event\": {\"triggerableJSEvent\": {\"name\": \"help\"}}}]}]}");
    // Home's menu holds only Help, so the Old item set on the closed page never reaches home's
    // toolbar.
    Menu menu = page.toolbar().getMenu();
    assertEquals(1, menu.size());
    assertEquals("Help", menu.getItem(0).getTitle().toString());
    Page.tapItem(page.toolbar(), "Help");
    // When the triggerable event has no params, the page gets an empty object.
    assertEquals("window.EspBridge && EspBridge.onEvent(\"help\",{})", Page.lastScript(page.webView()));
  }

  @Test
  public void notificationsShowASnackbarWithItsAction() throws Exception {
    Page page = Page.start();
    page.send("show-local-notification", "{\"level\": \"warning\", \"message\": \"Printer offline\","
        + " \"action\": {\"title\": \"Retry\", \"event\": {\"triggerableJSEvent\": {\"name\": \"retry\"}}}}");
    // The snackbar is found by walking the window's view tree, not through a stored reference.
    Snackbar.SnackbarLayout bar = findSnackbar(page);
    SnackbarContentLayout content = (SnackbarContentLayout) bar.getChildAt(0);
    assertEquals("Printer offline", content.getMessageView().getText().toString());
    assertEquals("Retry", content.getActionView().getText().toString());
    content.getActionView().performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The snackbar action answers with onResult under the triggerable event's name, retry, rather
    // than the callback cb.
    assertTrue(Page.lastScript(page.webView()).contains("EspBridge.onResult(\"retry\""));

    // A level the receiver does not know makes the whole event unhandled.
    assertTrue(page.send("show-local-notification", "{\"level\": \"shout\", \"message\": \"x\"}").contains("unhandled"));
  }

  /**
   * This walks the tree breadth-first from the decor view and returns the first SnackbarLayout it
   * finds. It throws an AssertionError if there is none.
   */
  private static Snackbar.SnackbarLayout findSnackbar(Page page) {
    java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
    views.add(page.activity.getWindow().getDecorView());
    while (!views.isEmpty()) {
      android.view.View view = views.poll();
      if (view instanceof Snackbar.SnackbarLayout) {
        return (Snackbar.SnackbarLayout) view;
      }
      if (view instanceof android.view.ViewGroup) {
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
          views.add(((android.view.ViewGroup) view).getChildAt(i));
        }
      }
    }
    throw new AssertionError("no snackbar");
  }

  @Test
  public void loadingAndMessageDialogs() throws Exception {
    Page page = Page.start();
    // The blocking style gives a loading dialog that cannot be cancelled. It is shown under the
    // activity's dialogTag, which is how it is found here and how hide-loading removes it.
    page.send("show-loading", "{\"message\": \"Printing\", \"style\": \"blocking\"}");
    DialogFragment loading = (DialogFragment) page.activity.getSupportFragmentManager()
        .findFragmentByTag(page.activity.dialogTag);
    assertTrue(loading instanceof LoadingIndicatorDialogFragment);
    assertFalse(loading.isCancelable());
    page.send("hide-loading", "{}");
    assertNull(page.activity.getSupportFragmentManager().findFragmentByTag(page.activity.dialogTag));

    // A dialog with an empty title, an empty message and no actions is refused as unhandled.
    assertTrue(page.send("message-dialog", "{\"title\": \"\", \"message\": \"\", \"actions\": []}").contains("unhandled"));
    // The three actions cover the highlight style, the cancel style and no style. Only Void
    // carries a triggerable event.
    page.send("message-dialog", "{\"title\": \"Void order?\", \"message\": \"It cannot be undone.\", \"actions\": ["
        + "{\"title\": \"Void\", \"style\": \"highlight\", \"action\": {\"triggerableJSEvent\": {\"name\": \"void\"}}},"
        + "{\"title\": \"Keep\", \"style\": \"cancel\", \"action\": {}}, {\"title\": \"No style\", \"action\": {}}]}");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("It cannot be undone.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Clicking the positive button answers cb with the title Void, which shows the highlight
    // action is placed on the positive button.
    assertTrue(Page.lastScript(page.webView()).contains("EspBridge.onResult(\"cb\",{\"title\":\"Void\""));
  }

  @Test
  public void openTrackPageReadyAndAuthEvents() throws Exception {
    Page page = Page.start();
    page.send("open", "{\"target\": \"browser\", \"extra\": {\"url\": \"https://www.starpay.test\"}}");
    // The browser target starts an ACTION_VIEW intent, read back from the shadow activity's queue
    // of started intents.
    Intent browser = shadowOf(page.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    page.send("open", "{\"target\": \"settings\"}");
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page.activity).getNextStartedActivity().getAction());

    page.send("track-event", "{\"name\": \"order_paid\", \"params\": {\"total\": 12}}");
    // AnalyticsService.tracked is a static list, so only its last entry belongs to this event.
    assertEquals("order_paid", AnalyticsService.tracked.get(AnalyticsService.tracked.size() - 1).getKey());

    page.send("pageReady", "{}");
    // pageReady and trigger-page-action each replace the last script. That is why exact matches
    // work here: onReady takes no arguments, and onAction takes the event-name and the parameters.
    assertEquals("window.EspBridge && EspBridge.onReady()", Page.lastScript(page.webView()));
    page.send("trigger-page-action", "{\"event-name\": \"refresh-cart\", \"parameters\": {\"id\": 3}}");
    assertEquals("window.EspBridge && EspBridge.onAction(\"refresh-cart\",{\"id\":3})", Page.lastScript(page.webView()));

    page.send("auth-changed", "{\"token\": \"t-1\", \"elepayAccount\": \"acc\"}");
    // The token from auth-changed lands in the static AuthHandler.credentials map.
    assertEquals("t-1", AuthHandler.credentials.get("token"));
    // Two history entries are pushed so the web view has a page to go back to. A numeric direction
    // of -1 then calls goBack exactly once.
    shadowOf(page.webView()).pushEntryToHistory("https://order.starpay.test/home");
    shadowOf(page.webView()).pushEntryToHistory("https://order.starpay.test/home#cart");
    page.send("go", "{\"direction\": -1}");
    assertEquals(1, shadowOf(page.webView()).getGoBackInvocations());
    // A direction given as a string is not accepted and is reported unhandled.
    assertTrue(page.send("go", "{\"direction\": \"back\"}").contains("unhandled"));
  }
}
