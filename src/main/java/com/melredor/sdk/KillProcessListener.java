/*
 * Dialog button handler that dismisses the dialog and kills the current process by its own pid.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class KillProcessListener implements DialogInterface.OnClickListener {
    KillProcessListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    final MLSDK sdk;
}
