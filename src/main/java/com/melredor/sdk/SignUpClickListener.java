/*
 * Dialog button handler that moves the user from a dialog to the account registration screen. The
 * SDK reference is the only thing it holds.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.solnomex.account.AccountRegist;

/**
 * Closes the dialog and opens AccountRegist from the SDK's activity context.
 */
final class SignUpClickListener implements DialogInterface.OnClickListener {
    SignUpClickListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dia, int which) {
        dia.dismiss();
        // The SDK's activity serves both as the Intent's context and as the starter.
        Intent intent = new Intent(sdk.activity, AccountRegist.class);
        sdk.activity.startActivity(intent);
    }

    final MLSDK sdk;
}
