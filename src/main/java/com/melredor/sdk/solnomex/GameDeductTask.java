/*
 * Posts the SDK's bid as "source" to the game-deduct endpoint under the main URL on a background
 * thread, then hands the raw response to ManweiSDK.dealTTData on the UI thread. No request is made
 * when the main URL is null, and any exception is only logged, so dealTTData can receive null.
 */
package com.melredor.sdk.solnomex;

import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class GameDeductTask extends AsyncTask<Void, Void, String> {
    final ManweiSDK sdk;
    GameDeductTask(ManweiSDK manweiSDK) {
        sdk = manweiSDK;
    }

    @Override
    protected final String doInBackground(Void... voids) {
        String response = null;
        try {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("source", MLSDK.getInstance().getBid());
            // The header map stays empty here, so this request goes out without the signed headers
            // that order checks add.
            Map<String, String> headerParams = new HashMap<String, String>();
            Log.d(ManweiSDK.TAG, "doInBackground：" + MLSDK.getInstance().getBid());
            String mainURL = MLSDK.getInstance().getMainURL();
            if (mainURL != null) {
                response = MLHttpUtils.sendPost(mainURL + "/Adm/IData/GameDeduct/GameDeductAPI", paramsMap, headerParams);
                Log.d(ManweiSDK.TAG, response);
            }
        }
        catch (Exception ex)
        {
            Log.e(ManweiSDK.TAG, ex.getMessage());
            ex.printStackTrace();
        }

        return response;
    }

    @Override
    protected final void onPostExecute(String response) {
        // Called on the UI thread with the response string, or null when nothing was sent or the
        // request failed.
        sdk.dealTTData(response);
    }
}
