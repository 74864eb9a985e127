/*
 * Checks how ui and other navigation events become pages. Rules in the bundled config choose the
 * fragment kind, title and transition. Privileges can replace a rule's header or redirect to
 * another rule. A transition-style in the event overrides the header. An installed
 * AppContextHolder.instructionHandler can supply the fragment itself, and RouteConfigStore.update
 * swaps the rules while the app runs. InstructionHeader values are read from the fragment's UI
 * instruction to see which rule won.
 */
package io.oneqr.app.android.starpayorderpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.viewpager2.widget.ViewPager2;
import app.config.AppContextHolder;
import app.overlay.AppFragmentBase;
import app.overlay.MultiWebFragment;
import app.overlay.OverlayFragment;
import app.overlay.ToolbarOverlayFragment;
import app.overlay.WebContainerFragment;
import app.uiconfig.RouteConfigStore;
import app.uiconfig.UiConfigParser;
import com.google.android.material.tabs.TabLayout;
import io.oneqr.app.android.starpayorderpos.R;
import kotlin.Pair;
import navigation.BundleOptions;
import navigation.InstructionHeader;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

  @After
  public void clearHandler() {
    // instructionHandler is static. Clearing it after every test keeps later tests routing through
    // the config rules even when a test fails before its own reset.
    AppContextHolder.instructionHandler = null;
  }

  private static InstructionHeader header(AppFragmentBase fragment) {
    // Every fragment passed here must be a WebContainerFragment; the toolbar overlay and
    // multi-page fragments pass this cast in these tests.
    return ((WebContainerFragment) fragment).getUiInstruction().parameter;
  }

  @Test
  public void aUiEventOpensTheRulesPageAndARepeatIsDropped() throws Exception {
    Page page = Page.start();
    jp.alverex.android.espwebui.EleWebView home = page.webView();
    // The URL is built by hand and fed straight to handleEventUrl twice, with no idle between.
    // This makes the second call arrive while the first is still fresh.
    String url = "starpay://ui/" + encoding.EventParamCodec.encode("{\"url\": \"https://order.starpay.test/orders\"}") + "?callback=cb";
    home.handleEventUrl(url);
    // The same event again within the window is dropped.
    home.handleEventUrl(url);
    shadowOf(Looper.getMainLooper()).idle();
    // The dropped repeat answers cb as unhandled.
    assertTrue(Page.lastScript(home).contains("\"unhandled\":true"));
    // Home already takes one back stack entry, so 2 means only one page was pushed.
    assertEquals(2, page.activity.getSupportFragmentManager().getBackStackEntryCount());

    AppFragmentBase orders = page.activity.currentFragment;
    assertTrue(orders instanceof ToolbarOverlayFragment);
    // The Orders title and the Push transition both come from the config rule that matches this
    // URL.
    assertEquals("Orders", header(orders).title);
    assertSame(BundleOptions.Push.INSTANCE, header(orders).transition);
    assertEquals("https://order.starpay.test/orders", shadowOf(page.webView()).getLastLoadedUrl());
    // An unknown path is unhandled.
    assertTrue(page.send("nowhere", "{\"url\": \"https://x.test\"}").contains("\"unhandled\":true"));
  }

  @Test
  public void privilegesPreferAHeaderOrRedirect() throws Exception {
    Page page = Page.start();
    page.send("ui", "{\"url\": \"https://pay.starpay.test/checkout\"}");
    InstructionHeader preferred = header(page.activity.currentFragment);
    // The checkout URL takes its header from a privilege: the Payment title and a closeable Modal
    // transition.
    assertEquals("Payment", preferred.title);
    assertEquals(new BundleOptions.Modal(true), preferred.transition);

    // A redirect privilege sends the event on to the login rule: a popup overlay.
    SystemClock.sleep(1000);
    page.send("ui", "{\"url\": \"https://order.starpay.test/logout\"}");
    assertTrue(page.activity.currentFragment instanceof OverlayFragment);
  }

  @Test
  public void aPopupIsSizedAndATapOutsideClosesIt() throws Exception {
    Page page = Page.start();
    page.send("login", "{\"url\": \"https://order.starpay.test/login\"}");
    // The login event opens a popup OverlayFragment rather than a toolbar page.
    OverlayFragment overlay = (OverlayFragment) page.activity.currentFragment;
    View container = overlay.requireView().findViewById(R.id.overlay_web_fragment_container_view2);
    float density = page.activity.getResources().getDisplayMetrics().density;
    // The popup's width is 200 dp converted to pixels. For example, a density of 1.5 gives 300 px;
    // a difference of one pixel is allowed for rounding.
    assertEquals(Math.round(200 * density), container.getLayoutParams().width, 1);
    // A tap on the dimmed area below the popup, over the home page.
    View decor = page.activity.getWindow().getDecorView();
    // The tap point is centred horizontally, 5 px above the bottom of the window, on the dimmed
    // area outside the popup.
    float x = decor.getWidth() / 2f, y = decor.getHeight() - 5f;
    // A down event at time 0 and an up event at 10 ms, both at the same point, count as a tap.
    decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(page.activity.currentFragment instanceof ToolbarOverlayFragment);
    // Closing the popup returns to the home toolbar page, leaving one back stack entry.
    assertEquals(1, page.activity.getSupportFragmentManager().getBackStackEntryCount());
  }

  @Test
  public void aTransitionStyleOverridesTheHeaderAndOuterOpensABrowser() throws Exception {
    Page page = Page.start();
    // The transition-style in the event wins over the rule's header. Its closeable false also
    // makes the fragment report itself as not closable.
    page.send("ui", "{\"url\": \"https://order.starpay.test/a\", \"transition-style\": {\"type\": \"modal\", \"closeable\": false}}");
    assertEquals(new BundleOptions.Modal(false), header(page.activity.currentFragment).transition);
    assertFalse(page.activity.currentFragment.isClosable());

    page.send("outer", "{\"url\": \"https://www.starpay.test/help\"}");
    Intent intent = shadowOf(page.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    // The outer event opens the URL in another app through ACTION_VIEW, with the URL as the
    // intent's data.
    assertEquals("https://www.starpay.test/help", intent.getDataString());
    // Without a url nothing opens; with no app to view it the app stays up.
    page.send("outer", "{}");
    assertNull(shadowOf(page.activity).getNextStartedActivity());
    // With checkActivities on, Robolectric throws when no activity can resolve a started intent.
    // The URL that follows has no handler, so the event must catch that throw for the test to go
    // on.
    shadowOf(page.activity.getApplication()).checkActivities(true);
    page.send("outer", "{\"url\": \"nowhere:help\"}");
    assertNull(shadowOf(page.activity).getNextStartedActivity());
  }

  @Test
  public void aRuleWithTabsOpensPagesWithTabs() throws Exception {
    Page page = Page.start();
    page.send("ui", "{\"url\": \"https://order.starpay.test/menu\"}");
    MultiWebFragment menu = (MultiWebFragment) page.activity.currentFragment;
    ViewPager2 pager = menu.requireView().findViewById(R.id.multi_web_layout_pager);
    TabLayout tabs = menu.requireView().findViewById(R.id.multi_web_layout_tabs);
    // The menu rule defines two tabs. The pager shows both, and the page starts on the first tab's
    // URL.
    assertEquals(2, pager.getAdapter().getItemCount());
    assertEquals("Drinks", tabs.getTabAt(1).getText());
    assertEquals("https://order.starpay.test/menu/food", menu.getCurrentUrl());
  }

  @Test
  public void aPageWithTabsIsRebuiltWhenTheSystemRecreatesTheActivity() throws Exception {
    // launch is used instead of start because recreate needs the controller.
    ActivityController<MainActivity> controller = MainActivityTest.launch();
    new Page(controller.get()).send("ui", "{\"url\": \"https://order.starpay.test/menu\"}");
    controller.recreate();
    // After recreation the page is looked up by its tag, web_fragment_ followed by the URL.
    // Finding the tabs and URL in place shows they were rebuilt from the saved fragment.
    MultiWebFragment menu = (MultiWebFragment) controller.get().getSupportFragmentManager()
        .findFragmentByTag("web_fragment_https://order.starpay.test/menu");
    TabLayout tabs = menu.requireView().findViewById(R.id.multi_web_layout_tabs);
    assertEquals("Drinks", tabs.getTabAt(1).getText());
    assertEquals("https://order.starpay.test/menu/food", menu.getCurrentUrl());
  }

  @Test
  public void anInstalledHandlerChoosesThePageAndConfigChangesReachRouters() throws Exception {
    Page page = Page.start();
    WebContainerFragment own = new WebContainerFragment();
    // The handler gets the instruction, stores it in the fragment's arguments under instruction,
    // and returns the fragment with the tag own. The activity then shows that exact instance.
    AppContextHolder.instructionHandler = instruction -> {
      android.os.Bundle arguments = new android.os.Bundle();
      arguments.putParcelable("instruction", instruction);
      own.setArguments(arguments);
      return new Pair<>(own, "own");
    };
    page.send("ui", "{\"url\": \"https://order.starpay.test/own\"}");
    assertSame(own, page.activity.currentFragment);
    // The handler is removed before the config change so the next ui event goes through the rules.
    AppContextHolder.instructionHandler = null;

    // The new config holds a single rule for the ui path with the title Shop. It takes effect for
    // the very next event without restarting the activity.
    RouteConfigStore.INSTANCE.update(UiConfigParser.INSTANCE.parse(new JSONObject(
        "{\"rules\": [{\"path\": \"ui\", \"title\": \"Shop\"}]}")));
    page.send("ui", "{\"url\": \"https://order.starpay.test/shop\"}");
    assertEquals("Shop", header(page.activity.currentFragment).title);
  }
}
