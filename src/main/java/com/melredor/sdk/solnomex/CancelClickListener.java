/*
 * Handles the exit dialog's cancel button; it keeps the ExitDialogTask that created it, and its
 * click does no work of its own.
 */
package com.melredor.sdk.solnomex;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ExitDialogTask owner;
    CancelClickListener(ExitDialogTask exitDialogTask) {
        owner = exitDialogTask;
    }

    // Cancelling only dismisses the dialog.
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
