/*
 * Dialog button handler for confirming an update. It starts downloading the package from the URL
 * given when the listener was built.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.util.Log;

import com.melredor.download.MLUpdatePackage;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    UpdateConfirmListener(MLSDK sdk, String updateUrl) {
        this.sdk = sdk;
        this.updateUrl = updateUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Log.e(MLSDK.TAG, "setPositiveButton");
        // Each click builds a new MLUpdatePackage and stores it on the SDK, replacing any earlier
        // one.
        sdk.updatePackage = new MLUpdatePackage(sdk.activity, sdk.sdkParams);
        sdk.updatePackage.GoUpdatePackage(updateUrl);
    }

    final MLSDK sdk;
    private final String updateUrl;
}
