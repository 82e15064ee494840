package com.melredor.sdk.verify;

import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks a login with the SDK server: the login map (userToken or WeChat code, plus "solnomex")
 * is posted, signed, to ML_URL + "/v2/user/verify".
 */
public class MelreDorVerify {

    /**
     * Runs on a background thread. A network error or a result other than 200 gives a failed
     * token; on success the access token is kept in MLSDK.
     */
    public static MelreDorToken auth(Map<String, String> loginMap) {
        try {
            Map<String, String> params = new HashMap<>();
            if (loginMap != null) {
                params.putAll(loginMap);
            }
            params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
            String result = MLHttpUtils.signedPost("/v2/user/verify", params);
            Log.d(MLSDK.TAG, "auth result:" + result);
            if (result == null || result.length() == 0 || result.startsWith("sdkerror")) {
                return new MelreDorToken();
            }
            JSONObject json = new JSONObject(result);
            if (json.optInt("result") != 200) {
                return new MelreDorToken();
            }
            JSONObject data = json.getJSONObject("data");
            String accessToken = data.optString("accessToken");
            MLSDK.getInstance().setAccessToken(accessToken);
            return new MelreDorToken(accessToken, data.optString("sdkUserId"),
                    data.optInt("guestFlag"), data.optInt("realNameFlag"), data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new MelreDorToken();
    }
}
