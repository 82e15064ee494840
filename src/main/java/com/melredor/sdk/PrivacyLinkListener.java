/*
 * Dialog button handler that opens the privacy policy page in NetMessageActivity, using a URL
 * built from the SDK's main URL, with the title 隐私政策.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.melredor.NetMessageActivity;

final class PrivacyLinkListener implements DialogInterface.OnClickListener {
    PrivacyLinkListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(MLSDK.getInstance().getContext(), NetMessageActivity.class);
        intent.putExtra("url", this.sdk.getMainURL() + "/v3/uc/privacy?bar=0");
        intent.putExtra("title", "隐私政策");
        MLSDK.getInstance().getContext().startActivity(intent);
    }

    final MLSDK sdk;
}
