/*
 * Severity levels whose ordinals 0, 1 and 2 pick Logger's debug, info and error sinks.
 */
package logging;

public enum LogLevel {
  DEBUG,
  INFO,
  ERROR
}
