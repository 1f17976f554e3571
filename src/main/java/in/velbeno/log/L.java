package in.velbeno.log;

import android.util.Log;

/**
 * Short error log used across the app.
 */
public class L {

    private static final String TAG = "velbeno";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
