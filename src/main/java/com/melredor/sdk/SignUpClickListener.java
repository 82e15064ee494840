package com.melredor.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.solnomex.account.SignUpActivity;

/**
 * Closes the dialog and opens SignUpActivity from the SDK's activity context.
 */
final class SignUpClickListener implements DialogInterface.OnClickListener {
    SignUpClickListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dia, int which) {
        dia.dismiss();
        Intent intent = new Intent(sdk.context, SignUpActivity.class);
        sdk.context.startActivity(intent);
    }

    final MLSDK sdk;
}
