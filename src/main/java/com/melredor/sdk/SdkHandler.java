package com.melredor.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Main-thread handler for MLSDK's messages: 30 shows the download prompt for the package URL,
 * 32 the init warning with its text, 33 logs the notice text.
 */
final class SdkHandler extends Handler {
    SdkHandler(MLSDK sdk) {
        super(Looper.getMainLooper());
        this.sdk = sdk;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 30:
                // The download prompt's confirm hands the URL to UpdateConfirmListener.
                sdk.customDialog(0, (String) msg.obj);
                break;
            case 32:
                sdk.customDialog((String) msg.obj);
                break;
            case 33:
                Log.d(MLSDK.TAG, "notice:" + msg.obj);
                break;
            default:
                break;
        }
    }

    final MLSDK sdk;
}
