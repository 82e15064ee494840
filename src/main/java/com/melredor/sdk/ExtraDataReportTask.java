package com.melredor.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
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
            Map<String, String> map = new HashMap<String, String>(params[0].getMapUserExtraData());
            map.put("accessToken", sdk.getAccessToken());
            res = MLHttpUtils.signedPost("/v2/user/extraData", map);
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
