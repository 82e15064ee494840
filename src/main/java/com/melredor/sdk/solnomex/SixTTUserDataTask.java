/*
 * Posts the SDK's access token to the user-data endpoint under the main URL on a background
 * thread. The response, with the paid flag given at construction, goes to ManweiSDK.dealSixTTData
 * on the UI thread. With a null main URL or any exception, the response passed on is null.
 */
package com.melredor.sdk.solnomex;

import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SixTTUserDataTask extends AsyncTask<Void, Void, String> {
    final ManweiSDK sdk;
    /**
     * Not used in the request; it is only forwarded to dealSixTTData. PayedUserDataStarter sets it
     * to true.
     */
    boolean isPayed;


    public SixTTUserDataTask(ManweiSDK manweiSDK, boolean payed) {
        sdk = manweiSDK;
        isPayed = payed;
    }

    @Override
    protected final String doInBackground(Void... voids) {
        String response = null;
        try
        {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("accessToken", MLSDK.getInstance().getAccessToken());
            Map<String, String> headerParams = new HashMap<String, String>();
            String mainURL = MLSDK.getInstance().getMainURL();
            if (mainURL != null)
            {
                String result = MLHttpUtils.sendPost(mainURL + "/Adm/IData/API/tfuserdata", paramsMap, headerParams);
                Log.d(ManweiSDK.TAG, result);
                response = result;
            }
        }
        catch(Exception ex)
        {
            Log.e(ManweiSDK.TAG, ex.getMessage());
            ex.printStackTrace();
        }

        return response;
    }

    @Override
    protected final void onPostExecute(String response) {
        // Runs on the UI thread, with a response that may be null.
        sdk.dealSixTTData(isPayed, response);
    }
}
