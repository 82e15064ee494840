/*
 * Dialog button handler that opens the service agreement page in NetMessageActivity, loading a URL
 * built from the SDK's main URL, with the title 服务协议.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.melredor.NetMessageActivity;

final class AgreementLinkListener implements DialogInterface.OnClickListener {
    AgreementLinkListener(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(MLSDK.getInstance().getContext(), NetMessageActivity.class);
        intent.putExtra("url", this.sdk.getMainURL() + "/v3/uc/agreement?bar=0");
        intent.putExtra("title", "服务协议");
        MLSDK.getInstance().getContext().startActivity(intent);
    }

    final MLSDK sdk;
}
