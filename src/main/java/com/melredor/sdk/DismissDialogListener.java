/*
 * Dialog button handler that only dismisses its dialog; the SDK reference is kept but not used.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dia, int which) {
        dia.dismiss();
    }

    final MLSDK sdk;
}
