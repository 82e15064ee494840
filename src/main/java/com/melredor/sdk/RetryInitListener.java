/*
 * Dialog button handler that dismisses the dialog and calls init on the SDK again with the
 * singleton's context.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class RetryInitListener implements DialogInterface.OnClickListener {
    RetryInitListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dia, int which) {
        dia.dismiss();
        sdk.init(MLSDK.getInstance().getContext());
    }

    final MLSDK sdk;
}
