/*
 * Acts as a web page in tests: it builds event URLs, hands them to the bridge object the web view
 * exposes to JavaScript, and reads back the script the app evaluates in reply. webView() and
 * toolbar() look up activity.currentFragment each time they are called, so they always reflect
 * whatever page is on top at that moment. send therefore targets the top page, while sendFrom lets
 * a test keep using a page that is no longer on top. The static tap helpers click toolbar children
 * directly and stand in for the user.
 */
package io.oneqr.app.android.starpayorderpos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.overlay.AppWebViewFragmentBase;
import encoding.EventParamCodec;
import jp.alverex.android.espwebui.EleWebView;
import org.json.JSONObject;
import webview.WebViewBridge;

/** Plays a web page's part: sends event URLs through the bridge and reads what the app answers. */
public final class Page {
  /**
   * This is the activity whose top fragment every lookup reads. Page holds no other state.
   */
  public final MainActivity activity;

  public Page(MainActivity activity) {
    this.activity = activity;
  }

  public static Page start() {
    return new Page(MainActivityTest.start());
  }

  public EleWebView webView() {
    // This cast throws if the fragment on top is not an AppWebViewFragmentBase. Tests that put
    // another screen on top keep a reference to the earlier web view and call sendFrom.
    return ((AppWebViewFragmentBase) activity.currentFragment).getWebContainer().getWebView();
  }

  /** The toolbar of the page on top. */
  public androidx.appcompat.widget.Toolbar toolbar() {
    return (androidx.appcompat.widget.Toolbar) ((AppWebViewFragmentBase) activity.currentFragment).getTopBarChild();
  }

  /**
   * Sends "starpay://name/<encoded json>?callback=cb" from the page on top, as the page does through
   * window.EspBridgeNative.postEvent, then lets the app run.
   */
  public String send(String name, String json) throws Exception {
    return sendFrom(webView(), name, json);
  }

  /** Sends the event from the given page's web view. */
  public String sendFrom(EleWebView view, String name, String json) throws Exception {
    // The JSON is parsed and written out again before encoding, so spacing in the test literals
    // never reaches the URL; for example {"a": 1} is sent as {"a":1}. With null JSON the URL has
    // no path segment after the name. The callback is always cb, which is why tests look for
    // onResult("cb", ...).
    String url = "starpay://" + name + (json == null ? "" : "/" + EventParamCodec.encode(new JSONObject(json).toString()))
        + "?callback=cb";
    ((WebViewBridge) shadowOf(view).getJavascriptInterface("EspBridgeNative")).postEvent(url);
    // Event handling is posted to the main looper. Idling here makes sure the answer script has
    // been evaluated before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    // If the event wrote no script, this returns whatever script was evaluated earlier.
    return lastScript(view);
  }

  /** Taps a toolbar's navigation (close) button. */
  public static void tapNavigation(androidx.appcompat.widget.Toolbar bar) {
    // Every ImageButton child is clicked, not only the first one found.
    for (int i = 0; i < bar.getChildCount(); i++) {
      if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
        bar.getChildAt(i).performClick();
      }
    }
  }

  /** Taps the toolbar's action item with the given title. */
  public static void tapItem(androidx.appcompat.widget.Toolbar bar, String title) {
    // The toolbar must hold an ActionMenuView; with none, items stays null and the second loop
    // fails. If there are several, the last one wins.
    androidx.appcompat.widget.ActionMenuView items = null;
    for (int i = 0; i < bar.getChildCount(); i++) {
      if (bar.getChildAt(i) instanceof androidx.appcompat.widget.ActionMenuView) {
        items = (androidx.appcompat.widget.ActionMenuView) bar.getChildAt(i);
      }
    }
    for (int i = 0; i < items.getChildCount(); i++) {
      // Every child of the menu view is treated as an ActionMenuItemView and matched on its full
      // title.
      if (title.equals(((androidx.appcompat.view.menu.ActionMenuItemView) items.getChildAt(i)).getItemData().getTitle().toString())) {
        items.getChildAt(i).performClick();
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Presses and releases the back key on the activity. */
  public void pressBack() {
    // A full key press needs both the down and the up event. No idle follows here, so a caller
    // that needs the page closed must idle the looper itself.
    activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
  }

  public static String lastScript(EleWebView view) {
    return shadowOf(view).getLastEvaluatedJavascript();
  }
}
