/*
 * The dialog is requested in onPreExecute and dismissed in onPostExecute through the SDK's shared
 * loadingDialog field. The token, possibly null, then goes to MLSDK.handleAuthResult.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.verify.MelreDorToken;
import com.melredor.sdk.verify.MelreDorVerify;

import java.util.Map;

/**
 * Runs MelreDorVerify.auth on the first map passed, off the main thread, with a loading dialog shown
 * meanwhile.
 */
final class VerifyAuthTask extends AsyncTask<Map<String, String>, Void, MelreDorToken> {
    VerifyAuthTask(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    protected final MelreDorToken doInBackground(Map... params) {
        // Only the first map is used, so a call with no arguments fails with
        // ArrayIndexOutOfBoundsException.
        return MelreDorVerify.auth(params[0]);
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is posted through runOnMainThread, so it may appear slightly after this
        // method returns.
        MLSDK.getInstance().runOnMainThread(new LoginVerifyDialogRunnable(this));
    }

    @Override
    protected final void onPostExecute(MelreDorToken token) {
        // The dialog is dismissed only if it exists, is showing and its activity is not finishing.
        // handleAuthResult runs in every case.
        if (!MLSDK.getInstance().getContext().isFinishing() && this.sdk.loadingDialog != null && this.sdk.loadingDialog.isShowing()) {
            this.sdk.loadingDialog.dismiss();
        }
        MLSDK.handleAuthResult(sdk, token);
    }

    final MLSDK sdk;
}
