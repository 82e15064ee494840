/*
 * Starts a SixTTUserDataTask flagged as paid on the thread-pool executor, so it runs in parallel
 * rather than on AsyncTask's serial queue.
 */
package com.melredor.sdk.solnomex;

import android.os.AsyncTask;

final class PayedUserDataStarter implements Runnable {
    final ManweiSDK sdk;
    PayedUserDataStarter(ManweiSDK manweiSDK) {
        sdk = manweiSDK;
    }

    @Override
    public void run() {
        new SixTTUserDataTask(sdk, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
