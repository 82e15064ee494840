/*
 * Runs the automatic login on a background thread. After a two-second pause it closes the loading
 * dialog on the main thread. Then, if auto-login is still enabled, it posts the stored refresh
 * token with a signed header to the AutoLogin endpoint. A result of 200 hands the reply data to
 * the login callback and stores the new refresh token. An HTTP failure, any other result code or
 * unparsable JSON opens the Login activity instead.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.solnomex.account.Login;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import app.account.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginThread extends Thread {
    public final LoginDialogTask loginHelper;
    public final Activity activity;

    public AutoLoginThread(LoginDialogTask loginHelper, Activity activity) {
        this.loginHelper = loginHelper;
        this.activity = activity;
    }

    @Override
    public void run() {


        // The pause gives the user time to cancel through AutoLoginClickListener, which clears the
        // auto-login flag checked below.
        SystemClock.sleep(2000);

        MLSDK.getInstance().runOnMainThread(new DismissDialogRunnable(this));

        if (LoginManager.isAutoLogin()) {

            LoginManager.setLoginInProgress(true);

            Map<String, String> params = new HashMap<String, String>();
            Map<String, String> headers;
            params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
            // A missing token is sent as an empty string rather than left out.
            params.put("refreshToken", LoginManager.getPrefs().getString("refreshToken", ""));

            headers = MLHttpUtils.getHeaderParams();
            // The signature is computed from the finished params and headers, so a parameter added
            // after this line would not be covered by it.
            headers.put("X-App-Sign", MLHttpUtils.Sign(params, headers, MLSDK.getInstance().getAppKey()));

            boolean req_result = HttpClientUtil.post(HttpClientUtil.getBaseUrl() + "/AutoLogin", params, headers);
            if (req_result) {
                try {

                    JSONObject root = new JSONObject(HttpClientUtil.getResponse());
                    if (root.getInt("result") == 200) {
                        if (LoginManager.getCallback() != null) {
                            // The data object is tagged with loginType phone before the callback
                            // sees it. With no callback registered, neither the tag nor the stored
                            // loginType is written, but the refresh token below still is.
                            root.getJSONObject("data").put("loginType", "phone");
                            LoginManager.getCallback().onSuccess(root.getJSONObject("data"));
                            LoginManager.getPrefs().edit().putString("loginType", "phone").commit();
                        }
                        JSONObject data = root.getJSONObject("data");
                        // The stored refresh token is replaced with the one in this reply, and
                        // bAutoLogin is set true.
                        LoginManager.getPrefs().edit().putString("refreshToken", data.getString("refreshToken")).commit();
                        LoginManager.getPrefs().edit().putBoolean("bAutoLogin", true).commit();
                    } else {

                        Intent intent = new Intent(activity, Login.class);
                        activity.startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.startActivity(new Intent(activity, Login.class));
                }

            } else {
                Intent intent = new Intent(activity, Login.class);
                activity.startActivity(intent);
            }
        }
    }
}
