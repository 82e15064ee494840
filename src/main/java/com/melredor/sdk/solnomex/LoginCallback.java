/*
 * Receives the account UI's login result and turns it into the parameters the SDK login flow
 * expects. On success the state moves to StateLogined, result code 4 is sent, and the parameter
 * map goes to onLoginResult. A JSON error resets the state to StateLogin and reports failure
 * through onFailure, which sends result code 5.
 */
package com.melredor.sdk.solnomex;

import com.melredor.sdk.MLSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginCallback implements app.account.ui.LoginCallback {
    final ManweiSDK sdk;
    LoginCallback(ManweiSDK manweiSDK) {
        sdk = manweiSDK;
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        try {
            // The state becomes StateLogined before parsing; the catch takes it back.
            sdk.state = LoginState.StateLogined;
            String loginType = jsonObject.optString("loginType");
            Map<String, String> paramsMap = new HashMap<String, String>();
            // For loginType "weixin" the code and the value under "solnomex" are forwarded;
            // optString does not throw on missing keys, so this branch never fails, unlike the
            // userToken branch.
            if (loginType != null && loginType.equals("weixin")) {
                String code = jsonObject.optString("code");
                String userId = jsonObject.optString("solnomex");
                paramsMap.put("code", code);
                paramsMap.put("solnomex", userId);

            } else {
                // getString throws when userToken is missing; the catch then reports a failed login.
                paramsMap.put("userToken", jsonObject.getString("userToken"));
                // Other login types send the fixed value "solnomex" under the "solnomex" key.
                paramsMap.put("solnomex", "solnomex");
            }
            MLSDK.getInstance().onResult(4, "Login success");
            MLSDK.getInstance().onLoginResult(paramsMap);
        } catch (JSONException e) {
            e.printStackTrace();
            sdk.state = LoginState.StateLogin;
            onFailure(0);
        }

    }

    @Override
    public final void onFailure(int code) {
        MLSDK.getInstance().onResult(5, "Login fail");
    }
}
