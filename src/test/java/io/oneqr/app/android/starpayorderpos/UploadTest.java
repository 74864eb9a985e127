/*
 * Checks the upload-image bridge command end to end against a local HTTP server. A Page sends the
 * command and the test taps the second item of the choice dialog. It asserts that this opens an
 * ACTION_GET_CONTENT picker, answers the picker with a temporary file, and waits for the script
 * that the upload thread posts back to the web view. The /images context records the request body
 * size and replies with a fixed JSON id, while /broken always replies 500. Each test gets a fresh
 * server on a free port, so upload URLs must be built through url().
 */
package io.oneqr.app.android.starpayorderpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
  private HttpServer server;
  /**
   * Written on the server's handler thread and read on the test thread, hence atomic; it keeps
   * only the length of the last body received.
   */
  private final AtomicInteger received = new AtomicInteger();

  @Before
  public void serve() throws Exception {
    // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/images", exchange -> {
      try (InputStream body = exchange.getRequestBody()) {
        received.set(body.readAllBytes().length);
      }
      byte[] reply = "{\"id\":\"img-1\"}".getBytes(StandardCharsets.UTF_8);
      // Sending the exact length sets Content-Length to the size of the reply written next.
      exchange.sendResponseHeaders(200, reply.length);
      exchange.getResponseBody().write(reply);
      exchange.close();
    });
    server.createContext("/broken", exchange -> {
      // A length of -1 tells HttpServer that no response body follows.
      exchange.sendResponseHeaders(500, -1);
      exchange.close();
    });
    server.start();
  }

  @After
  public void stop() {
    // A delay of 0 stops the server at once rather than waiting for open exchanges to finish.
    server.stop(0);
  }

  private String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  /** Waits, a bounded while, for the upload thread's answer to reach the page. */
  private static String awaitAnswer(Page page) throws Exception {
    // 100 rounds of 50 ms give the upload about 5 s before the test fails. Robolectric's main
    // looper does not run by itself, so each round first runs what the upload thread posted to it.
    for (int i = 0; i < 100; i++) {
      ShadowLooper.idleMainLooper();
      String script = Page.lastScript(page.webView());
      // Only a script carrying onResult counts as the answer; any other script the page ran is
      // skipped.
      if (script.contains("onResult")) {
        return script;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no answer");
  }

  private String pickFromGallery(String path) throws Exception {
    Page page = Page.start();
    page.send("upload-image", "{\"url\": \"" + url(path) + "\"}");
    AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
    // Item index 1 is the second entry; the assertion below proves that it leads to a content
    // picker.
    shadowOf(choice).clickOnItem(1);
    shadowOf(Looper.getMainLooper()).idle();
    Intent picker = shadowOf(page.activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
    File image = File.createTempFile("receipt", ".jpg");
    // These five bytes are the body size that the success test expects the server to receive.
    Files.write(image.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
    // Delivering RESULT_OK with a file URI stands for the user choosing that file in the picker.
    shadowOf(page.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    return awaitAnswer(page);
  }

  @Test
  public void aPickedImageIsUploadedAndTheReplyReturned() throws Exception {
    String answer = pickFromGallery("/images");
    assertEquals("window.EspBridge && EspBridge.onResult(\"cb\",{\"id\":\"img-1\"})", answer);
    // 5 equals the bytes written in pickFromGallery, so the request body holds the file's bytes
    // and nothing more.
    assertEquals(5, received.get());
  }

  @Test
  public void aFailedUploadAndADismissedChoiceAnswerEmpty() throws Exception {
    // A 500 reply still answers the same callback "cb", with an empty object.
    assertTrue(pickFromGallery("/broken").endsWith("EspBridge.onResult(\"cb\",{})"));

    Page page = Page.start();
    page.send("upload-image", "{\"url\": \"" + url("/images") + "\"}");
    // Dismissing without choosing must also answer, or awaitAnswer would time out.
    ShadowDialog.getLatestDialog().dismiss();
    assertTrue(awaitAnswer(page).endsWith("EspBridge.onResult(\"cb\",{})"));
  }
}
