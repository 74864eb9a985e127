/*
 * Drives the web container fragment of a started Page through the offline fallback, pool reuse,
 * pull to refresh, route flags and theme and language changes. failLoading feeds the page's
 * WebViewClient a main-frame error, and setOnline switches Robolectric's ConnectivityManager
 * between a saved network and none. The tests then advance the main looper clock so the
 * container's connection checks can run. Route rules live in the RouteConfigStore singleton and
 * customViewProducer is static, so every setting made here outlives the test unless it is reset.
 */
package io.oneqr.app.android.starpayorderpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.config.AppContextHolder;
import app.overlay.WebContainerFragment;
import app.theme.ThemeColor;
import app.uiconfig.RouteConfigStore;
import app.uiconfig.UiConfigParser;
import app.uiconfig.WebViewContainerPool;
import java.time.Duration;
import java.util.Map;
import jp.alverex.android.espwebui.EleWebView;
import jp.alverex.android.espwebui.EleWebViewContainer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

  @After
  public void reset() {
    // The producer is static, so without this reset later tests would also get the custom offline
    // view.
    AppContextHolder.customViewProducer = null;
  }

  private static EleWebViewContainer container(Page page) {
    // The cast holds only while the current fragment is a WebContainerFragment, as it is after
    // Page.start and after each "ui" send in these tests.
    return ((WebContainerFragment) page.activity.currentFragment).getWebContainer();
  }

  private static void failLoading(EleWebView view) {
    // The request uses the view's current URL and reports the main frame, so the error concerns
    // the page itself and not a subresource.
    WebResourceRequest request = new WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(view.getUrl()); }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return false; }
      @Override public String getMethod() { return "GET"; }
      @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
    };
    shadowOf(view).getWebViewClient().onReceivedError(view, request, new WebResourceError() {
      @Override public int getErrorCode() { return -2; }
      @Override public CharSequence getDescription() { return "offline"; }
    });
    // Runs whatever the error handler posted to the main thread before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Pages that ui events open are kept in the pool when they close. */
  private static void keepPages() throws Exception {
    RouteConfigStore.INSTANCE.update(UiConfigParser.INSTANCE.parse(new JSONObject(
        "{\"rules\": [{\"path\": \"ui\", \"disposable\": false}]}")));
  }

  /**
   * Holds the network that was active before going offline, so that going online can restore it.
   * It is static and so shared across tests.
   */
  private static android.net.NetworkInfo network;

  private static void setOnline(Context context, boolean online) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (!online) {
      // Going online restores what the last offline call saved, so calls must begin with offline.
      // A second offline call in a row would save null.
      network = manager.getActiveNetworkInfo();
    }
    // A null active network is how Robolectric reports that the device is offline.
    shadowOf(manager).setActiveNetworkInfo(online ? network : null);
  }

  @Test
  public void offlineShowsTheCachedPageAndReloadsWhenOnline() throws Exception {
    Page page = Page.start();
    EleWebView view = page.webView();
    setOnline(page.activity, false);
    failLoading(view);
    // The local asset page replaces the failed page as soon as the error arrives.
    assertEquals("file:///android_asset/not_yet_cached.html", shadowOf(view).getLastLoadedUrl());
    // Advancing 1.5 s while still offline must leave the fallback in place.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    assertEquals("file:///android_asset/not_yet_cached.html", shadowOf(view).getLastLoadedUrl());
    setOnline(page.activity, true);
    // Once online, the same 1.5 s brings back the URL the page was started with.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    assertEquals("https://order.starpay.test/home", shadowOf(view).getLastLoadedUrl());
  }

  @Test
  public void aClosedPageStopsCheckingTheConnectionUntilItIsShownAgain() throws Exception {
    Page page = Page.start();
    // Set before the "ui" send so that the orders page stays in the pool when it closes.
    keepPages();
    page.send("ui", "{\"url\": \"https://order.starpay.test/orders\"}");
    EleWebView orders = page.webView();
    setOnline(page.activity, false);
    failLoading(orders);
    // Back closes the orders page. Its container stays pooled but must stop checking the
    // connection.
    page.pressBack();
    setOnline(page.activity, true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    // Although the device is online again, the closed page still shows the fallback after 1.5 s.
    assertEquals("file:///android_asset/not_yet_cached.html", shadowOf(orders).getLastLoadedUrl());
    // Reopening the pooled URL shows the same view again, and that alone makes it reload once the
    // clock advances.
    page.send("ui", "{\"url\": \"https://order.starpay.test/orders\", \"again\": true}");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    assertEquals("https://order.starpay.test/orders", shadowOf(orders).getLastLoadedUrl());
  }

  @Test
  public void offlineShowsTheAppsCustomViewWhenItHasOne() throws Exception {
    // The cast assumes the producer receives a ViewParams.Container; the TextView is built in that
    // container's context.
    AppContextHolder.customViewProducer = params -> {
      TextView text = new TextView(((app.customview.ViewParams.Container) params).getContainer().getContext());
      text.setText("No connection");
      return text;
    };
    Page page = Page.start();
    setOnline(page.activity, false);
    failLoading(page.webView());
    // With a custom view, the web view loads about:blank instead of the asset fallback page.
    assertEquals("about:blank", shadowOf(page.webView()).getLastLoadedUrl());
    View wrapper = container(page).findViewById(jp.alverex.android.espwebui.R.id.wrapper_view);
    // The custom view is added as the second child of the wrapper.
    assertTrue(((android.view.ViewGroup) wrapper).getChildAt(1) instanceof TextView);
  }

  @Test
  public void pullToRefreshReloadsAndHeaderSettingsApply() throws Exception {
    Page page = Page.start();
    SwipeRefreshLayout refresh = container(page).findViewById(jp.alverex.android.espwebui.R.id.refresh_view);
    // SwipeRefreshLayout offers no getter for its listener, so reflection reads the private
    // mListener field. A library version that renames the field breaks this test.
    java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    // Loading about:blank first makes the later assertion prove that a reload to the home URL
    // happened.
    page.webView().loadUrl("about:blank");
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("https://order.starpay.test/home", shadowOf(page.webView()).getLastLoadedUrl());
    // Under the default rules, pull to refresh stays enabled.
    assertTrue(refresh.isEnabled());

    // This rule turns off refresh and scrolling for "ui" pages; the page opened next takes it up.
    RouteConfigStore.INSTANCE.update(UiConfigParser.INSTANCE.parse(new JSONObject(
        "{\"rules\": [{\"path\": \"ui\", \"refresh\": false, \"scrollable\": false}]}")));
    page.send("ui", "{\"url\": \"https://order.starpay.test/still\"}");
    assertFalse(container(page).getScrollable());
    assertFalse(container(page).isRefreshable());
  }

  @Test
  public void themeAndLanguageChangesReachThePage() throws Exception {
    Page page = Page.start();
    WebContainerFragment home = (WebContainerFragment) page.activity.currentFragment;
    // Five colours are given as long ARGB values. The assertion below shows that the second
    // becomes the fragment view's background.
    home.onThemeColorChanged(new ThemeColor(0xFF00AA00L, 0xFF101010L, 0xFFFFFFFFL, 0xFFFFFFFFL, 0xFFFF0000L));
    shadowOf(Looper.getMainLooper()).idle();
    // The int literal has the same bits as the long passed in.
    assertEquals(0xFF101010, ((ColorDrawable) home.requireView().getBackground()).getColor());

    // The blank page again lets the assertion show that the language change reloaded the home URL.
    page.webView().loadUrl("about:blank");
    page.send("set-language", "{\"language\": \"ja\"}");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("https://order.starpay.test/home", shadowOf(page.webView()).getLastLoadedUrl());
    // The chosen language reaches the web view through its user agent string as lang=ja.
    assertTrue(page.webView().getSettings().getUserAgentString().contains("lang=ja"));
  }

  @Test
  public void pooledContainersAreReusedPerUrlAndCapped() throws Exception {
    Page page = Page.start();
    keepPages();
    page.send("ui", "{\"url\": \"https://order.starpay.test/kept\"}");
    EleWebViewContainer kept = container(page);
    page.pressBack();
    page.send("ui", "{\"url\": \"https://order.starpay.test/kept\", \"again\": true}");
    // The same container object comes back for the same URL, so the pool hands out its kept
    // instance and builds no new one.
    assertSame(kept, container(page));
    for (int i = 0; i < 12; i++) {
      page.send("ui", "{\"url\": \"https://order.starpay.test/n" + i + "\"}");
    }
    // 13 distinct URLs went through here ("kept" and n0 to n11), yet the pool holds 12 and still
    // has the newest, n11.
    assertEquals(12, WebViewContainerPool.cache.size());
    assertNotNull(WebViewContainerPool.cache.get("https://order.starpay.test/n11"));
  }
}
