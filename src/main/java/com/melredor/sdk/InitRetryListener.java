/*
 * Dialog button handler that dismisses the dialog and retries the init request on the AsyncTask
 * thread pool.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

final class InitRetryListener implements DialogInterface.OnClickListener {
    InitRetryListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dia, int which) {
        dia.dismiss();

        try {
            // An AsyncTask can execute only once, so each retry builds a new InitTask.
            InitTask initTask = new InitTask(sdk);
            initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // Launch errors are logged and swallowed, and no other dialog is shown.
            Log.e(MLSDK.TAG, "init fail:" + e.getMessage());
        }
    }

    final MLSDK sdk;
}
