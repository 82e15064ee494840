/*
 * Sends one GET request on a background thread to the "/test/notice" path under the SDK's main URL
 * and prints the reply; ManweiSDK.reportEvent builds the parameter map and starts the task.
 */
package com.melredor.sdk.solnomex;

import android.app.Activity;
import android.os.AsyncTask;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.Map;

public class LogTask extends AsyncTask<String, Void, String> {

    private Activity activity;
    private Map mapData;

    public LogTask(Activity activity, Map mapData){
        this.activity = activity;
        this.mapData = mapData;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String mainURL = MLSDK.getInstance().getMainURL();
            String s = MLHttpUtils.httpGet(mainURL+"/test/notice", mapData);

            System.out.println("result:"+s);
        }catch(Exception e){
            e.printStackTrace();
        }
        // The reply is only printed, and the task result is always the empty string whether or not
        // the request succeeded.
        return "";
    }

    @Override
    protected void onPreExecute() {
    }

}
