/*
 * Runnable that adds the floating ball to the SDK's context and attaches FloatClickListener.
 */
package com.melredor.sdk;

import com.melredor.sdk.ball.FloatingView;
import com.melredor.sdk.utils.EmulatorUtils;

final class FloatViewRunnable implements Runnable {
    FloatViewRunnable(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        boolean isRunEmu = EmulatorUtils.isEmulator(MLSDK.getInstance().getContext());
        // The ball appears only when the SDK says so and EmulatorUtils does not detect an
        // emulator.
        if (sdk.isShowFloat() && !isRunEmu) {
            FloatingView.get(sdk.getContext()).add();
            FloatingView.get(sdk.getContext()).listener(new FloatClickListener(this));
        }
    }

    final MLSDK sdk;
}
