/*
 * Debug logging under the tag held in logTag; logIf logs only when its condition is true.
 */
package app.util;

import android.util.Log;

public class H5Log {
    public static String logTag = "H5Client";

    public static void logDebug(String msg) {
        Log.d(logTag, msg);
    }

    public static void logIf(String msg, boolean condition) {
        if (condition) {
            logDebug(msg);
        }
    }
}
