/*
 * Dialog button handler for accepting the service terms. It records the consent in
 * SharedPreferences and then starts SDK initialization.
 */
package com.melredor.sdk;

import android.content.Context;
import android.content.DialogInterface;

final class AllowServiceListener implements DialogInterface.OnClickListener {
    AllowServiceListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The preferences are opened lazily here if the SDK has not opened them yet.
        if (sdk.prefs == null) {
            sdk.prefs = this.sdk.activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
        }
        // commit writes synchronously, so the flag is stored before init runs.
        sdk.prefs.edit().putBoolean("isAllowService", true).commit();
        sdk.init(MLSDK.getInstance().getContext());
    }

    final MLSDK sdk;
}
