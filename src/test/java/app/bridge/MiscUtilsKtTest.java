/*
 * Unit tests for the MiscUtilsKt helpers, run under Robolectric so that org.json and the Android
 * classes behave as on a device.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.Lazy;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsKtTest {

  @Test
  public void jsonToMapKeepsOrderAndRawValues() throws Exception {
    JSONObject json = new JSONObject("{\"b\":1,\"a\":{\"x\":true},\"c\":null}");
    Map<String, Object> map = MiscUtilsKt.jsonToMap(json);
    // Keys come back in the JSON's own order, not sorted.
    assertEquals(List.of("b", "a", "c"), List.copyOf(map.keySet()));
    // Nested objects stay JSONObject, and a JSON null stays JSONObject.NULL instead of becoming
    // Java null.
    assertTrue(map.get("a") instanceof JSONObject);
    assertSame(JSONObject.NULL, map.get("c"));
    assertTrue(MiscUtilsKt.jsonToMap(new JSONObject()).isEmpty());
  }

  @Test
  public void listsLazyValuesBytesAndDecoding() throws Exception {
    assertEquals(List.of("x", "y"), MiscUtilsKt.listOfArray("x", "y"));
    assertTrue(MiscUtilsKt.listOfArray().isEmpty());

    AtomicInteger made = new AtomicInteger();
    // The supplier runs only once, so both reads see 1.
    Lazy<Integer> lazy = MiscUtilsKt.lazyValue(made::incrementAndGet);
    assertEquals(Integer.valueOf(1), lazy.getValue());
    assertEquals(Integer.valueOf(1), lazy.getValue());

    // Only the last of 20000 bytes is set, so a read that stops early or truncates fails.
    byte[] data = new byte[20000];
    data[19999] = 7;
    byte[] read = MiscUtilsKt.readAllBytes(new ByteArrayInputStream(data));
    assertEquals(20000, read.length);
    assertEquals(7, read[19999]);

    // Percent escapes and plus signs both decode: %20 and + to spaces, %26 to &.
    assertEquals("a b c&", MiscUtilsKt.urlDecodeSafe("a%20b+c%26"));
  }
}
