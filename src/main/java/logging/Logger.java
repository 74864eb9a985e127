/*
 * Static logging front end: the short methods pass a level and mask 0 to the five-argument log. It
 * writes only while LogConfig.loggingEnabled is set, choosing a sink by the level's ordinal and
 * passing it the tag, the message and, on request, a new Exception.
 */
package logging;

import config.LogConfig;

import q0.d_2;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function3;

public final class Logger {
  /** A debug message without a stack trace. */
  public static void log(String tag, String message) {
    log(tag, message, LogLevel.DEBUG, false, 0);
  }

  public static void d(String tag, String message) {
    log(tag, message, LogLevel.DEBUG, false, 0);
  }

  /** A warning goes to the error sink. */
  public static void w(String tag, String message) {
    log(tag, message, LogLevel.ERROR, false, 0);
  }

  /** Each message is written as it is logged, so there is nothing left to flush. */
  public static void flush() {
  }

  /**
   * Mask bit 4 forces DEBUG and bit 8 drops the stack trace, so a mask of 12 logs at debug without
   * a trace whatever the arguments say.
   */
  public static void log(String tag, String message, LogLevel logLevel, boolean withStackTrace, int defaultMask) {
    boolean captureTrace = false;
    if ((defaultMask & 4) != 0) {
      logLevel = LogLevel.DEBUG;
    }
    if ((defaultMask & 8) != 0) {
      withStackTrace = false;
    }
    d_2.e(message, "message");
    d_2.e(logLevel, "logLevel");
    if (LogConfig.loggingEnabled) {
      if (withStackTrace) {
        captureTrace = true;
      }
      Throwable th = null;
      if (captureTrace) {
        // Created here, the Exception records the stack at the logging call, which the sink
        // receives as its throwable.
        th = new Exception();
      }
      int ordinal = logLevel.ordinal();
      Function3 sink = null;
      if (ordinal != 0) {
        if (ordinal != 1) {
          if (ordinal != 2) {
            throw new NoWhenBranchMatchedException();
          }
          sink = ErrorLogSink.INSTANCE;
        } else {
          sink = InfoLogSink.INSTANCE;
        }
      } else {
        sink = DebugLogSink.INSTANCE;
      }
      sink.invoke(tag, message, th);
    }
  }
}
