package com.melredor.sdk;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows the heartbeat's anti-addiction dialog from pingTitle, pingMsg and pingButtonId; its button
 * ends the game when the server asked for a forced exit (closeFlag).
 */
final class RealNameDialogTask implements Runnable {
    RealNameDialogTask(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        Activity activity = MLSDK.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(sdk.pingTitle);
        builder.setMessage(sdk.pingMsg);
        builder.setPositiveButton(sdk.pingButtonId, new QuitDialogListener(this));
        builder.setCancelable(false);
        builder.create().show();
    }

    final MLSDK sdk;
}
