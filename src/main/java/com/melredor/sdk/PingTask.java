/*
 * Background task that sends a heartbeat POST with the current role and server data and passes the
 * response to MLSDK.http_Ping. It sends a request only once userExtraData is set.
 */
package com.melredor.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class PingTask extends AsyncTask<String, Void, String> {
    PingTask(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    protected final String doInBackground(String... params) {
        String res = "";

        try {
            // Without userExtraData no request is made and "" is returned.
            if (sdk.userExtraData != null) {

                Map<String, String> map = new HashMap<>();
                map.put("accessToken", sdk.accessToken);
                map.put("roleId", sdk.userExtraData.getMapUserExtraData().get("roleId"));

                String age = sdk.getCache("age");

                // An age not in the cache is sent as "-1".
                if (age.equals("")) {
                    age = "-1";
                }
                map.put("age", age);

                map.put("roleName", sdk.userExtraData.getMapUserExtraData().get("roleName"));
                map.put("serverId", sdk.userExtraData.getMapUserExtraData().get("serverId"));
                map.put("serverName", sdk.userExtraData.getMapUserExtraData().get("serverName"));

                Map<String, String> head = MLHttpUtils.getHeaderParams();
                head.put("X-App-Sign", MLHttpUtils.Sign(map, head, MLSDK.getInstance().getAppKey()));
                res = MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL().replace("://", "://gd") + "/gameEvent/Ping", map, head);

                if (res == null) {
                    res = "";
                } else {
                    Log.d(MLSDK.TAG, " The auth result is " + res);
                }
            }
        } catch (Exception e) {
            // A null response or any exception is turned into "", so http_Ping never receives
            // null.
            res = "";
        }

        return res;
    }

    @Override
    protected final void onPostExecute(String result) {
        sdk.http_Ping(result);
    }

    final MLSDK sdk;
}
