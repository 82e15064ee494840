package com.melredor.sdk;

import java.util.TimerTask;

/**
 * TimerTask that runs MLSDK.schedulePing on the timer's thread at each tick.
 */
final class HeartbeatTimerTask extends TimerTask {
    HeartbeatTimerTask(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        MLSDK.schedulePing(this.sdk);
    }

    final MLSDK sdk;
}
