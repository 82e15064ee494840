/*
 * Dialog button handler for the real-name dialog. The SDK's closeFlag decides whether the button
 * just closes the dialog or also quits the game.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class QuitDialogListener implements DialogInterface.OnClickListener {
    QuitDialogListener(RealNameDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // When closeFlag is set, the click finishes the context activity and calls System.exit(0).
        // Otherwise it only dismisses.
        if (owner.sdk.closeFlag) {
            dialog.dismiss();
            MLSDK.getInstance().getContext().finish();
            System.exit(0);
        } else {
            dialog.dismiss();
        }
    }

    final RealNameDialogTask owner;
}
