/*
 * A mutable global flag, off unless it is set at runtime.
 */
package config;

/**
 * Whether Logger sends anything to the log at all.
 */
public final class LogConfig {
  public static boolean loggingEnabled = false;
}
