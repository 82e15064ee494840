/*
 * Background task that sends the init POST to "<mainURL>/v2/init" and passes the response to
 * MLSDK.postInit on the main thread. The body carries only channelId, while the device and app
 * details go in X-App-* headers signed with the app key. The result can be a response string, an
 * empty string when no URL is set, or null after any exception, and postInit receives whichever it
 * is.
 */
package com.melredor.sdk;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class InitTask extends AsyncTask<Void, Void, String> {
    InitTask(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    protected final String doInBackground(Void... voidArr) {
        String sendPost;
        try {
            String url = MLSDK.getInstance().getMainURL();
            // An empty main URL stops the request early and returns "", which is different from
            // the null returned on an exception.
            if (url.equals("")) {
                Log.e("SDK : ", "url is null");
                return "";
            }
            Log.d(MLSDK.TAG, "ime:" + sdk.curImei);
            Log.d("SDK : ", "channleid:" + MLSDK.getInstance().getCurrChannel());
            Map<String, String> param = new HashMap<>();
            // Param and head both start out empty, so their only contents are what is put below.
            param.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
            Map<String, String> head = new HashMap<>();
            // The check below uses the last two decimal digits, e.g. channel 10233 gives 33; a
            // single-digit id is used whole.
            String channel = Integer.toString(MLSDK.getInstance().getCurrChannel());
            // Channels ending in 33 and overseas channels report the advertising id instead of the OAID
            if (Integer.parseInt(channel.substring(Math.max(0, channel.length() - 2), channel.length())) == 33 || MLSDK.getInstance().isOverseasChannel()) {
                head.put("X-App-AdvId", sdk.getAdVertisingID(sdk.activity));
            } else {
                head.put("X-App-OAID", sdk.getOAID());
            }
            head.put("X-App-AndroidId", MLSDKTools.getAndroidID(sdk.activity));
            head.put("X-App-MAC", MLSDKTools.getMac());
            head.put("X-App-DeviceId", sdk.getImei(sdk.activity));
            head.put("X-App-DeviceModel", Build.MODEL);
            head.put("X-App-PackId", MLSDK.getInstance().getCurrChannelBid());
            head.put("X-App-OS", "Android");
            head.put("X-App-Vists", sdk.getVists() + "");
            head.put("X-App-OSVersion", Build.VERSION.RELEASE);
            head.put("X-App-NetType", MLSDKTools.GetNetworkType(sdk.activity));
            head.put("X-App-IMEI", sdk.getImei(sdk.activity));
            head.put("X-App-BId", MLSDK.getInstance().getPackageName());
            // requestTime and X-App-Time are separate clock reads and may differ by a few
            // milliseconds.
            sdk.requestTime = System.currentTimeMillis();
            head.put("X-App-Time", Long.toString(System.currentTimeMillis()));
            // The signature is computed over param and head after every other header is set,
            // X-App-Time included. A header added after this line would not be covered by it.
            head.put("X-App-Sign", MLHttpUtils.Sign(param, head, MLSDK.getInstance().getAppKey()));
            sendPost = MLHttpUtils.sendPost(url + "/v2/init", param, head);
            Log.d("Init", sendPost);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The null result reaches postInit just like a normal response.
            return null;
        }
        return sendPost;
    }

    @Override
    protected final void onPostExecute(String resultJsonString) {
        // Runs on the main thread with whatever doInBackground returned.
        sdk.postInit(resultJsonString);
    }

    final MLSDK sdk;
}
