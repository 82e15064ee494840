/*
 * Runnable that fills in the advertising id on the shared MLSDK and then hands it to
 * MLSDK.sendNoticeMessage.
 */
package com.melredor.sdk;

import com.melredor.sdk.utils.AdvertisingIdClient;

final class AdIdFetcher implements Runnable {
    AdIdFetcher(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        try {
            AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(sdk.activity);
            sdk.adVertisingId = adInfo.getId();
        } catch (Exception e) {
            // Any failure in the lookup leaves an empty id, so the notice message is still sent,
            // just with an empty string.
            sdk.adVertisingId = "";
        }
        MLSDK.sendNoticeMessage(sdk, sdk.adVertisingId);
    }

    final MLSDK sdk;
}
