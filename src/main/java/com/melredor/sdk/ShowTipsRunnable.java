package com.melredor.sdk;

import android.widget.Toast;

/**
 * Shows the message as a short toast over the SDK's activity.
 */
final class ShowTipsRunnable implements Runnable {
    ShowTipsRunnable(MLSDK sdk, String msg) {
        this.sdk = sdk;
        this.msg = msg;
    }

    @Override
    public final void run() {
        if (sdk.getContext() != null) {
            Toast.makeText(sdk.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    final MLSDK sdk;
    private final String msg;
}
