/*
 * Caches whether the app was built debuggable. initDebuggable reads the flag only on its first
 * call, and isDebuggable returns false until that has happened.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtil {
    public static Boolean debuggable = null;

    public static boolean isDebuggable() {
        return (debuggable == null) ? false : debuggable;
    }

    public static void initDebuggable(Context context) {
        if (debuggable == null) {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (appinfo != null && 0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
    }
}
