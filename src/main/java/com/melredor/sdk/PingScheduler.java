package com.melredor.sdk;

import android.os.AsyncTask;

final class PingScheduler implements Runnable {
    PingScheduler(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        new PingTask(sdk).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        // Reposts itself, so a ping fires every pingInterval ms until it is removed from the
        // main handler (onLoginResult and onDestroy remove it there).
        sdk.mainHandler.postDelayed(this, sdk.pingInterval);
    }

    final MLSDK sdk;
}
