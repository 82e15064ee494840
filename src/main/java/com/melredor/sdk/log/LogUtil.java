package com.melredor.sdk.log;

import android.util.Log;

/**
 * The SDK's log: debug lines only when isDebug is on (MLSDK.setAppDebug), errors always.
 */
public class LogUtil {
    public static boolean isDebug = false;
    private static final String TAG = "MLSDK";

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
