package com.taobao.appboard.leakcanary;

import android.util.Log;

/**
 * Debug logging for the leak detector, routed through a replaceable {@link Logger}.
 */
public final class CanaryLog {



  public interface Logger {
    /** Write the given {@code message} to the log. */
    void d(String message, Object... args);

    /** Write the given {@code throwable} to the log. */
    void d(Throwable throwable, String message, Object... args);
  }

  static class DefaultLogger implements Logger {
    @Override
    public void d(String message, Object... args) {
      // Nothing is formatted or logged unless the app's own Logger is enabled.
      if (com.taobao.appboard.util.Logger.isEnabled()) {
        String log = String.format(message, args);
        // Splitting only at newlines means a single line of 4000 or more characters is still
        // logged in one call.
        if (log.length() < 4000) {
          Log.d("LeakCanary", log);
        } else {
          // Too long for a single Log call: log it line by line.
          for (String line : log.split("\n")) {
            Log.d("LeakCanary", line);
          }
        }
      }
    }

    @Override
    public void d(Throwable throwable, String message, Object... args) {
      String formated = String.format(message, args);
      // The stack trace becomes part of the message, so a long trace is split by line like any
      // other long log.
      formated += "\n" + Log.getStackTraceString(throwable);
      d("%s", formated);
    }
  }

  /**
   * Volatile so a logger set on one thread is seen by all threads.
   */
  private static volatile Logger logger = new DefaultLogger();



  private CanaryLog() {
    // Never instantiated, not even through reflection.
    throw new AssertionError();
  }

  public static void d(String message, Object... args) {
    // Read the volatile field once so a concurrent setLogger(null) cannot break the call.
    Logger logger = CanaryLog.logger;
    if (logger != null) {
      logger.d(message, args);
    }
  }

  public static void d(Throwable throwable, String message, Object... args) {
    Logger logger = CanaryLog.logger;
    if (logger != null) {
      logger.d(throwable, message, args);
    }
  }

  /**
   * Passing null turns all logging off; both d methods check for it.
   */
  public static void setLogger(Logger logger) {
    CanaryLog.logger = logger;
  }




}
