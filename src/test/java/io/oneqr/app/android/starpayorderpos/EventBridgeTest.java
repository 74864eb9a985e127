/*
 * Sends event URLs from the page on top through the bridge, using Page, and checks what comes back
 * and what changes in the app. Every answer is the last script written to the web view, shaped as
 * EspBridge.onResult with the callback name cb. Receivers sit in the static
 * UrlEventRegistry.receiverTable, keyed by a web view's sender id. The table is cleared by
 * MainActivityTest.launch, so each test starts with only the receivers its own pages bind.
 */
package io.oneqr.app.android.starpayorderpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import app.urlevent.UrlEventRegistry;
import events.AppEvent;
import events.EventResult;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import webevent.EventHandler;

@RunWith(RobolectricTestRunner.class)
public class EventBridgeTest {

  @Test
  public void anEventReachesTheReceiversAndItsFeedbackTheCallback() throws Exception {
    Page page = Page.start();
    // The answer keeps the order of the query, and each target not available on this device gets
    // false.
    String answer = page.send("check-availability", "{\"query\": [\"camera\", \"teleporter\"]}");
    assertTrue(answer, answer.contains("EspBridge.onResult(\"cb\",{\"camera\":false,\"teleporter\":false})"));

    // The copied content is read back from the system ClipboardManager, so this checks what the
    // receiver actually did, not just its answer.
    page.send("copy", "{\"content\": \"ORDER-42\"}");
    ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("ORDER-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void anEventNoReceiverHandlesIsReportedUnhandled() throws Exception {
    Page page = Page.start();
    assertTrue(page.send("no-such-event", "{}").contains("EspBridge.onResult(\"cb\",{\"unhandled\":true})"));
    // A refused event is unhandled too: copy needs content.
    assertTrue(page.send("copy", "{}").contains("\"unhandled\":true"));
  }

  @Test
  public void newestReceiversComeFirstAndLeaveWithThePage() throws Exception {
    Page page = Page.start();
    String sender = page.webView().getSenderId();
    List<String> seen = new ArrayList<>();
    // This receiver claims only URLs that start with copy/. It records each URL it gets and
    // returns an EventResult, so the test can see whether the event reached it.
    EventHandler first = new EventHandler() {
      @Override public String getReceiverId() { return "test"; }
      @Override public void onAttach() { }
      @Override public void onDetach() { }
      @Override public boolean canHandle(AppEvent event) { return event.rawUrl.startsWith("copy/"); }
      @Override public EventResult handleEvent(AppEvent event, Function1<? super Map<String, ?>, kotlin.Unit> feedback) {
        seen.add(event.rawUrl);
        return new EventResult(true, false);
      }
    };
    // Index 0 puts this receiver ahead of the ones bound at start. The single entry in seen then
    // shows the copy event reached it exactly once.
    UrlEventRegistry.receiverTable.getReceivers().get(sender).add(0, first);
    page.send("copy", "{\"content\": \"x\"}");
    assertEquals(1, seen.size());
    assertTrue(seen.get(0).startsWith("copy/"));

    // A second page gets receivers of its own, which leave when it closes.
    page.send("ui", "{\"url\": \"https://order.starpay.test/orders\"}");
    String second = page.webView().getSenderId();
    // The second page has its own sender id with three receivers, the same count the home page
    // gets in MainActivityTest.
    assertEquals(3, UrlEventRegistry.receiverTable.getReceivers().get(second).size());
    page.pressBack();
    // Idling lets the back press pop the page, which unbinds its receivers, before the table is
    // checked.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    assertFalse(UrlEventRegistry.receiverTable.getReceivers().containsKey(second));
    // With the second page gone, the home page is on top again, so webView() returns the first
    // sender.
    assertEquals(sender, page.webView().getSenderId());
  }
}
