/*
 * Launches MainActivity the way the system would and checks the home page it opens. The other
 * tests use start and launch as their entry point. launch first empties the static
 * WebViewContainerPool cache and the receiver table. It then drives the activity to resumed and
 * idles the main looper, so the first page has loaded before any assertion.
 */
package io.oneqr.app.android.starpayorderpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import app.overlay.WebContainerFragment;
import app.urlevent.UrlEventRegistry;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import webevent.EventHandler;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /** Starts the launcher as the system would and lets its pages settle. */
  public static MainActivity start() {
    // Only the activity is kept here. Tests that must recreate the activity call launch and hold
    // on to the controller instead.
    return launch().get();
  }

  public static ActivityController<MainActivity> launch() {
    // Pages of an earlier test's activity must not share containers or receivers with this one.
    app.uiconfig.WebViewContainerPool.cache.evictAll();
    UrlEventRegistry.receiverTable.getReceivers().clear();
    // Robolectric's setup() runs create, start and resume in order. The idle that follows runs the
    // work they posted, such as the page load and the app-resume script.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  @Test
  public void opensTheHomePageOfTheBundledConfig() throws Exception {
    MainActivity activity = start();
    assertTrue(activity.currentFragment instanceof WebContainerFragment);
    WebContainerFragment home = (WebContainerFragment) activity.currentFragment;
    // The home URL comes from the bundled config. It is checked both as the fragment's current URL
    // and as the URL the shadow web view last loaded.
    assertEquals("https://order.starpay.test/home", home.getCurrentUrl());
    assertNotNull(home.getWebContainer());
    assertEquals("https://order.starpay.test/home",
        shadowOf(home.getWebContainer().getWebView()).getLastLoadedUrl());
    // The page is told that it shows.
    assertTrue(shadowOf(home.getWebContainer().getWebView()).getLastEvaluatedJavascript().contains("app-resume"));
    // The base receivers and the app's own are bound to the page.
    List<EventHandler> receivers = UrlEventRegistry.receiverTable.getReceivers()
        .get(home.getWebContainer().getWebView().getSenderId());
    // Three matches the receiver count EventBridgeTest expects for a page it opens.
    assertEquals(3, receivers.size());

    // A picture is taken only when the start.picture system property names a file path; otherwise
    // the test writes nothing. The decor view is drawn at its laid-out size into an ARGB bitmap.
    String picture = System.getProperty("start.picture");
    if (picture != null) {
      View root = activity.getWindow().getDecorView();
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(picture)) {
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    }
  }
}
