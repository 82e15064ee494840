/*
 * Dialog button handler on the splash screen that opens the privacy policy page in
 * NetMessageActivity.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.melredor.NetMessageActivity;
import com.melredor.sdk.utils.MLPropertiesUtils;

final class SplashPrivacyListener implements DialogInterface.OnClickListener {
    SplashPrivacyListener(MLSplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(splashActivity, NetMessageActivity.class);
        // The base URL is read through MLPropertiesUtils.getMainServiceUrl instead of from an
        // MLSDK instance, unlike PrivacyLinkListener.
        intent.putExtra("url", MLPropertiesUtils.getMainServiceUrl() + "/v3/uc/privacy?bar=0");
        // The logged URL uses the agreement path, while the Intent above carries the privacy path.
        Log.e("test0", "url2:" + MLPropertiesUtils.getMainServiceUrl() + "/v3/uc/agreement?bar=0");
        intent.putExtra("title", "隐私政策");
        splashActivity.startActivity(intent);
    }

    final MLSplashActivity splashActivity;
}
