/*
 * Hands out one shared Logger, created on the first call to getInstance, which other classes call
 * to report exceptions, debug and info messages.
 */
package unnamed;

/**
 * Wrapper for all the logging tasks.
 */
public class Logger {

  private static Logger instance;
  private boolean enabled = true;

  private Logger() {
  }

  public static Logger getInstance() {
    if (instance == null) {
      // The class lock ensures that only one caller creates the instance when several see null at
      // once.
      synchronized (Logger.class) {
        if (instance == null) {
          instance = new Logger();
        }
      }
    }
    return instance;
  }

  public void logException(String message, Exception exception) {
  }

  public void logDebug(String message, Object... params) {
  }

  public void logInfo(String message, Object... params) {
  }
}
