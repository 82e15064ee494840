package com.melredor.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts the game's role data with the access token, signed like the heartbeat, to
 * ML_URL + "/v2/user/extraData". The result is only logged.
 */
final class ExtraDataReportTask extends AsyncTask<MLUserExtraData, Void, String> {
    ExtraDataReportTask(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    protected final String doInBackground(MLUserExtraData... params) {
        String res = "";
        try {
            Map<String, String> map = new HashMap<>();
            Iterator it = params[0].getMapUserExtraData().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                map.put((String) entry.getKey(), (String) entry.getValue());
            }
            map.put("accessToken", sdk.getAccessToken());
            Map<String, String> head = MLHttpUtils.getHeaderParams();
            head.put("X-App-Sign", MLHttpUtils.Sign(map, head, MLSDK.getInstance().getAppKey()));
            res = MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL() + "/v2/user/extraData", map, head);
        } catch (Exception e) {
            res = "sdkerror1:" + e.getMessage();
        }
        return res;
    }

    @Override
    protected final void onPostExecute(String result) {
        Log.d(MLSDK.TAG, "submitExtraData result:" + result);
    }

    final MLSDK sdk;
}
