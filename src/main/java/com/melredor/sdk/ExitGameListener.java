/*
 * Dialog button handler that dismisses, finishes the SDK's activity and calls System.exit(0), so
 * nothing runs after it.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class ExitGameListener implements DialogInterface.OnClickListener {
    ExitGameListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        sdk.activity.finish();
        System.exit(0);
    }

    final MLSDK sdk;
}
