/*
 * Checks how each close type, the back key and the navigation button unwind the page back stack.
 * After each step the tests count back stack entries and read the current web page's URL. Most
 * tests start from the four-page setup, so each close type can be checked against both the base
 * stack and the modal's stack.
 */
package io.oneqr.app.android.starpayorderpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import app.overlay.WebContainerFragment;
import encoding.EventParamCodec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClosingTest {

  private static int pages(Page page) {
    // The home page counts as one entry, so four open pages give 4.
    return page.activity.getSupportFragmentManager().getBackStackEntryCount();
  }

  private static String url(Page page) {
    return ((WebContainerFragment) page.activity.currentFragment).getCurrentUrl();
  }

  /** home, then a pushed page, then a modal page that starts a stack, then a page pushed on it. */
  private static Page fourPages() throws Exception {
    Page page = Page.start();
    page.send("ui", "{\"url\": \"https://order.starpay.test/p2\"}");
    page.send("ui", "{\"url\": \"https://order.starpay.test/p3\", \"transition-style\": {\"type\": \"modal\"}}");
    page.send("ui", "{\"url\": \"https://order.starpay.test/p4\"}");
    assertEquals(4, pages(page));
    return page;
  }

  @Test
  public void rootAndParentCloseWithinTheCurrentStack() throws Exception {
    Page page = fourPages();
    // root closes back to the first page of the current stack, which is the modal p3.
    page.send("close", "{\"type\": \"root\"}");
    assertEquals("https://order.starpay.test/p3", url(page));
    page.send("ui", "{\"url\": \"https://order.starpay.test/p5\"}");
    // After p5 is pushed on p3, parent leaves the whole modal stack for the page beneath it, p2,
    // which leaves home and p2 as 2 entries.
    page.send("close", "{\"type\": \"parent\"}");
    assertEquals("https://order.starpay.test/p2", url(page));
    assertEquals(2, pages(page));
  }

  @Test
  public void stackClosesCountPagesAndPageTheTopOne() throws Exception {
    Page page = fourPages();
    // From p4, closing 2 pages removes p4 and p3 and lands on p2.
    page.send("close", "{\"type\": \"stack\", \"count\": 2}");
    assertEquals("https://order.starpay.test/p2", url(page));
    // With no count given, the page count stays at 2 here.
    page.send("close", "{\"type\": \"stack_animated\"}");
    assertEquals(2, pages(page));
    page.send("close", "{\"type\": \"page\"}");
    assertEquals(1, pages(page));
    // An unknown type is reported back as unhandled, and nothing is closed.
    assertTrue(page.send("close", "{\"type\": \"sideways\"}").contains("\"unhandled\":true"));
  }

  @Test
  public void selfClosesToTheFirstPageAndHandsOnTheRedirect() throws Exception {
    Page page = fourPages();
    // The redirect is a copy link whose parameter is the encoded JSON content.
    String redirect = "starpay://copy/" + EventParamCodec.encode("{\"content\":\"after-close\"}");
    page.send("close", "{\"type\": \"self\", \"url\": \"" + redirect + "\"}");
    assertEquals(1, pages(page));
    ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    // The redirect is followed after the close, which puts the content on the clipboard.
    assertEquals("after-close", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void theNavigationButtonClosesAPushedPageAndThePaymentModal() throws Exception {
    Page page = Page.start();
    page.send("ui", "{\"url\": \"https://order.starpay.test/orders\"}");
    page.send("ui", "{\"url\": \"https://pay.starpay.test/checkout\"}");
    // Both pages came through the ui command with no transition style, which gives three entries
    // counting home.
    assertEquals(3, pages(page));
    Page.tapNavigation(page.toolbar());
    // Closing finishes only after the main looper runs its pending tasks.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("https://order.starpay.test/orders", url(page));
    Page.tapNavigation(page.toolbar());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, pages(page));
  }

  @Test
  public void theBackKeyLeavesANonCloseablePageAndClosesACloseableOne() throws Exception {
    Page page = Page.start();
    page.send("ui", "{\"url\": \"https://order.starpay.test/orders\"}");
    page.send("ui", "{\"url\": \"https://order.starpay.test/locked\", \"transition-style\": {\"type\": \"modal\", \"closeable\": false}}");
    page.pressBack();
    // The non-closeable modal ignores the back key and stays current.
    assertEquals("https://order.starpay.test/locked", url(page));
    page.send("close", "{\"type\": \"page\"}");
    // With the modal closed, back closes the orders page too, which leaves home.
    page.pressBack();
    assertEquals(1, pages(page));
  }

  @Test
  public void onTheHomePageTheBackKeyAndTheNavigationButtonLeaveTheApp() throws Exception {
    Page page = Page.start();
    page.pressBack();
    // On the home page, back finishes the activity and leaves home on the stack.
    assertTrue(page.activity.isFinishing());
    assertEquals(1, pages(page));
    Page home = Page.start();
    Page.tapNavigation(home.toolbar());
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(home.activity.isFinishing());
    assertEquals(1, pages(home));
  }
}
