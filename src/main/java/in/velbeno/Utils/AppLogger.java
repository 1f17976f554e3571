/*
 * Thin wrappers over android.util.Log that write debug, info and error lines only while IS_DEBUG
 * is true.
 */
package in.velbeno.Utils;

import android.util.Log;

/**
 * Utility to log the debug logs.
 */

public class AppLogger {

    /**
     * With false here, every method logs nothing, though callers still build the text they pass
     * in.
     */
    private static final boolean IS_DEBUG = true;

    public static void logD(String TAG, String text) {
        if (IS_DEBUG) {
            Log.d(TAG, text);
        }
    }

    public static void logI(String TAG, String text) {
        if (IS_DEBUG) {
            Log.i(TAG, text);
        }
    }

    public static void logE(String TAG, String text) {
        if (IS_DEBUG) {
            Log.e(TAG, text);
        }
    }

    /**
     * Writes nothing at all when e is null, not even the text; otherwise the exception message is
     * appended directly after text, with no separator, before the stack trace is printed.
     */
    public static void logE(String TAG, String text, Exception e) {
        if (IS_DEBUG && e != null) {
            Log.e(TAG, text + e.getMessage());
            e.printStackTrace();
        }
    }
}
