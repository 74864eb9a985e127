package io.oneqr.app.android.starpayorderpos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.overlay.AppWebViewFragmentBase;
import encoding.AuthHandler;
import jp.alverex.android.espwebui.EleWebView;
import org.json.JSONObject;

/** Plays a web page's part: sends event URLs through the bridge and reads what the app answers. */
public final class Page {
  public final MainActivity activity;

  public Page(MainActivity activity) {
    this.activity = activity;
  }

  public static Page start() {
    return new Page(MainActivityTest.start());
  }

  public EleWebView webView() {
    return ((AppWebViewFragmentBase) activity.currentFragment).getWebContainer().getWebView();
  }

  /** Sends "starpay://name/<encoded json>?callback=cb" from the page on top, then lets the app run. */
  public String send(String name, String json) throws Exception {
    return sendFrom(webView(), name, json);
  }

  /** Sends the event from the given page's web view. */
  public String sendFrom(EleWebView view, String name, String json) throws Exception {
    String url = "starpay://" + name + (json == null ? "" : "/" + AuthHandler.encode(new JSONObject(json).toString()))
        + "?callback=cb";
    view.handleEventUrl(url);
    shadowOf(Looper.getMainLooper()).idle();
    return lastScript(view);
  }

  /** Taps a toolbar's navigation (close) button. */
  public static void tapNavigation(androidx.appcompat.widget.Toolbar bar) {
    for (int i = 0; i < bar.getChildCount(); i++) {
      if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
        bar.getChildAt(i).performClick();
      }
    }
  }

  public static String lastScript(EleWebView view) {
    return shadowOf(view).getLastEvaluatedJavascript();
  }
}
