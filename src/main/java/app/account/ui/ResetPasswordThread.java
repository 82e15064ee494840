/*
 * Resets a forgotten password on a background thread. It sends the channel id, user name,
 * verification code and the new password RSA-encrypted with the SDK public key to /ResetPassword,
 * signed into an X-App-Sign header. Results go to the FindPassword page through
 * FindPassword.postMessage. Code 11 with a status text goes out before the request, then 18 with
 * the response or 10 with an error text, and 12 last.
 */
package app.account.ui;

import com.solnomex.account.FindPassword;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import app.account.util.HttpClientUtil;
import app.account.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordThread
extends Thread {
    public final FindPassword page;
    public final String userName;
    public final String verifyCode;
    public final String newPassword;

    public ResetPasswordThread(FindPassword findPassword, String userName, String verifyCode, String newPassword) {
        this.page = findPassword;
        this.userName = userName;
        this.verifyCode = verifyCode;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        params.put("userName", userName);
        // Only npassword goes through RSAUtils; vcode and userName are sent as given.
        params.put("vcode", verifyCode);
        params.put("npassword", RSAUtils.encrypt(newPassword, MLSDK.getInstance().getPublicKey(), "utf-8"));
        Map<String, String> headerParams = MLHttpUtils.getHeaderParams();
        // Sign sees params and headers as they stand here, so a field added after this call would
        // not be covered by X-App-Sign.
        headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));
        FindPassword.postMessage(this.page, 11, page.getString(ResourceUtil.getResId(page, "R.string.ml_tt_login_9")));
        String url = HttpClientUtil.getBaseUrl() + "/ResetPassword";
        boolean success = HttpClientUtil.post(url, params, headerParams);
        if (success) {
            FindPassword.postMessage(this.page, 18, HttpClientUtil.getResponse());
        } else {
            String message = this.page.getString(ResourceUtil.getResId(page, "R.string.ml_tt_login_17"));
            FindPassword.postMessage(this.page, 10, message);
        }
        // Posted after both branches, so it follows either code 18 or code 10.
        FindPassword.postMessage(this.page, 12, null);
    }
}
