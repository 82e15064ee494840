/*
 * Runnable, run on the main thread, that shows the SDK's shared loading dialog during login
 * verification. The message comes from the "ml_login_verify" string resource, with a hardcoded
 * fallback.
 */
package com.melredor.sdk;

import android.content.res.Resources;
import android.util.Log;

import app.account.util.DialogUtil;
import app.account.util.ResourceUtil;

final class LoginVerifyDialogRunnable implements Runnable {
    LoginVerifyDialogRunnable(VerifyAuthTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        String message;
        try {
            message = task.sdk.activity.getResources().getString(ResourceUtil.getResId(task.sdk.activity, "R.string.ml_login_verify"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            // If the resource is missing, the fallback depends on the locale: a language ending in
            // "en" gets "login_verify", and any other gets the Chinese text.
            String language = task.sdk.activity.getResources().getConfiguration().locale.getLanguage();
            Log.e("MLSDK", "language :" + language);
            if (language.endsWith("en")) {
                message = "login_verify";
            } else {
                message = "登陆验证中";
            }
        }

        // Nothing is shown once the context activity is finishing, because a dialog on it would
        // fail.
        if (!MLSDK.getInstance().getContext().isFinishing()) {
            // The dialog is created once and reused, so a later call keeps the message from its
            // first creation.
            if (task.sdk.loadingDialog == null) {
                task.sdk.loadingDialog = DialogUtil.createLoadingDialog(MLSDK.getInstance().getContext(), message, null, null);
            }
            if (!task.sdk.loadingDialog.isShowing()) {
                task.sdk.loadingDialog.show();
            }
        }
    }

    final VerifyAuthTask task;
}
