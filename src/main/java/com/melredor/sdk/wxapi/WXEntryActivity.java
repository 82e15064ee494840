/*
 * Receives WeChat Open SDK results and, on a successful login authorization, hands the returned
 * code to the login callback. Both onCreate and onNewIntent pass the delivering intent to the
 * IWXAPI instance, which calls onResp on this activity. onResp shows tips for errors and forwards
 * the code as JSON. It then records the login type in the "AccountInfo" preferences, broadcasts
 * the finish-login action and finishes the activity.
 */
package com.melredor.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import app.account.ui.LoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.melredor.sdk.MLSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
   
    public static String logTag = "WXEntryActivity";
    public String appId;
    public IWXAPI wxApi;

    public SharedPreferences accountPrefs;

    /**
     * Sends a broadcast with no extras; any receiver registered for this action string gets it.
     */
    public static void sendFinishActivityBroadcast(Context context) {
        Intent intent = new Intent("receiver_action_finish_login");
        context.sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appId must be read before createWXAPI; the final true asks the SDK to check the app
        // signature.
        appId = MLSDK.getInstance().getSDKParams().getString("weixin_AppId");
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);


        accountPrefs = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);

        // Failures are only printed, so onResp runs only when the SDK parses the intent.
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent makes later getIntent calls return this delivery rather than
        // the one from onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e(logTag, "code:"+baseResp.errCode);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                MLSDK.getInstance().showTips("wx ERR_UNSUPPORT");
                Log.d(logTag,"wx ERR_UNSUPPORT");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                MLSDK.getInstance().showTips("wx ERR_AUTH_DENIED");
                Log.d(logTag,"wx ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d(logTag,"wx ERR_USER_CANCEL");
                break;
            // A successful response that is not a SendAuth.Resp, such as a share result, only
            // reaches finish below.
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    final SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String code = resp.code;

                    try {
                        // Without a registered callback, the preference write and broadcast are
                        // skipped as well.
                        if(LoginManager.getCallback() != null) {
                            JSONObject object = new JSONObject();
                            object.put("solnomex", "wechat");
                            object.put("loginType", "weixin");
                            object.put("code", code);
                            LoginManager.getCallback().onSuccess(object);
                            
                            // commit writes synchronously, so the value is stored before the
                            // finish broadcast goes out.
                            accountPrefs.edit().putString("loginType", "weixin").commit();

                            sendFinishActivityBroadcast(this);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            default:
            	// Any error code not matched above shows a generic tip.
            	Log.d(logTag,"wx ERR_unknow");
            	MLSDK.getInstance().showTips("wx ERR_unknow");
                break;
 
        }
        // Runs after every branch, so the activity closes once a response is handled.
        finish();
    }

}
