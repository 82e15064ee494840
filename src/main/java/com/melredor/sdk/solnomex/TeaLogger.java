/*
 * Implements the ILogger interface by writing each message to the debug log under the tag
 * "TeaLog1.0"; the throwable is not logged.
 */
package com.melredor.sdk.solnomex;

import android.util.Log;

import com.bytedance.applog.ILogger;

final class TeaLogger implements ILogger {
    final ManweiSDK sdk;
    TeaLogger(ManweiSDK manweiSDK) {
        sdk = manweiSDK;
    }

    @Override
    public final void log(String message, Throwable throwable) {
        Log.d("TeaLog1.0" ,"message:" + message);
    }
}
