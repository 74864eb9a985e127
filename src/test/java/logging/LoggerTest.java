/*
 * Checks how Logger.log passes messages to android.util.Log, using Robolectric's ShadowLog, which
 * records each call under its tag. LogConfig.loggingEnabled is static, so it is switched off after
 * every test.
 */
package logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import config.LogConfig;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

  @After
  public void disable() {
    LogConfig.loggingEnabled = false;
  }

  @Test
  public void eachLevelReachesItsOwnSinkWhenEnabled() {
    LogConfig.loggingEnabled = true;
    // The fourth argument decides whether a throwable goes with the message, as the assertions
    // show, and the last argument is the mask, 0 here.
    Logger.log("T", "debug", LogLevel.DEBUG, false, 0);
    Logger.log("T", "info", LogLevel.INFO, true, 0);
    Logger.log("T", "error", LogLevel.ERROR, false, 0);
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
    assertEquals(3, logs.size());
    assertEquals(Log.DEBUG, logs.get(0).type);
    assertEquals(Log.INFO, logs.get(1).type);
    assertNotNull(logs.get(1).throwable);
    assertEquals(Log.ERROR, logs.get(2).type);
    assertNull(logs.get(2).throwable);
  }

  @Test
  public void maskBitsForceDebugAndDropTheTrace() {
    LogConfig.loggingEnabled = true;
    // With a mask of 12, an ERROR with a trace is logged at DEBUG and without the throwable.
    Logger.log("M", "masked", LogLevel.ERROR, true, 12);
    ShadowLog.LogItem item = ShadowLog.getLogsForTag("M").get(0);
    assertEquals(Log.DEBUG, item.type);
    assertNull(item.throwable);
  }

  @Test
  public void nothingIsSentWhenDisabled() {
    // This relies on loggingEnabled being false, which the @After reset guarantees after any test
    // that turned it on.
    Logger.log("Off", "quiet", LogLevel.ERROR, true, 0);
    assertTrue(ShadowLog.getLogsForTag("Off").isEmpty());
  }
}
