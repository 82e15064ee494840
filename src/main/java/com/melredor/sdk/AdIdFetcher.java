package com.melredor.sdk;

import com.melredor.sdk.utils.AdvertisingIdClient;

/**
 * Runnable that reads the advertising id, using an empty string if the lookup fails for any
 * reason.
 */
final class AdIdFetcher implements Runnable {
    AdIdFetcher(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        try {
            AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(sdk.context);
            sdk.advertisingId = adInfo.getId();
        } catch (Exception e) {
            sdk.advertisingId = "";
        }
        // The id is passed on even when empty.
        MLSDK.access$3700(sdk, sdk.advertisingId);
    }

    final MLSDK sdk;
}
