/*
 * Timer task that calls ManweiSDK.pingServer with its SDK each time the timer fires, on the
 * timer's thread.
 */
package com.melredor.sdk.solnomex;

import java.util.TimerTask;

final class SdkTimerTask extends TimerTask {
    final ManweiSDK sdk;
    SdkTimerTask(ManweiSDK manweiSDK) {
        sdk = manweiSDK;
    }

    @Override
    public final void run() {
        ManweiSDK.pingServer(sdk);
    }
}
