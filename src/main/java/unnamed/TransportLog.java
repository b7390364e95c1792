package unnamed;

import android.util.Log;

public final class TransportLog {

  /**
   * Every tag gets the "TransportRuntime." prefix, so "Send" becomes "TransportRuntime.Send".
   */
  private static String tag(String str) {
    return "TransportRuntime." + str;
  }

  public static void info(String tag, String message) {
    Log.i(tag(tag), message);
  }

  // builds the tag and message but does not log them
  public static void infoArg(String tag, String message, Object arg1) {
    tag(tag);
    String.format(message, arg1);
  }

  public static void error(String tag, String message, Throwable t) {
    Log.e(tag(tag), message, t);
  }

  // builds the tag and message but does not log them
  public static void infoArgs(String tag, String message, Object... params) {
    tag(tag);
    String.format(message, params);
  }

  /**
   * Unlike infoArg, this formats the message and logs it.
   */
  public static void warn(String tag, String message, Object arg) {
    Log.w(tag(tag), String.format(message, arg));
  }
}
