/*
 * Requests a password-reset verification code on a background thread. It signs the channel id, the
 * destination sendTo and the fixed sysType Reset into an X-App-Sign header and sends them to
 * /SendVerifyCode. It posts code 11 first, then 16 with the response on success or 10 with an
 * error text, and 12 last. On failure it also shortens the page's countdown so the resend timer
 * ends.
 */
package app.account.ui;

import com.solnomex.account.FindPassword;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import app.account.util.HttpClientUtil;
import app.account.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class SendResetCodeThread
extends Thread {
    public final FindPassword page;
    public final String sendTo;

    public SendResetCodeThread(FindPassword findPassword, String sendTo) {
        this.page = findPassword;
        this.sendTo = sendTo;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        params.put("sendTo", this.sendTo);
        params.put("sysType", "Reset");
        Map<String, String> headerParams = MLHttpUtils.getHeaderParams();
        // All three fields are already in params when they are signed, so each is covered by the
        // signature.
        headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));
        FindPassword.postMessage(this.page, 11, page.getString(ResourceUtil.getResId(page, "R.string.ml_tt_login_18")));
        String url = HttpClientUtil.getBaseUrl() + "/SendVerifyCode";
        // success is only what HttpClientUtil.post returns; no field of the response is read here.
        boolean success = HttpClientUtil.post(url, params, headerParams);
        if (success) {
            FindPassword.postMessage(this.page, 16, HttpClientUtil.getResponse());
        } else {
            String message = this.page.getString(ResourceUtil.getResId(page, "R.string.ml_tt_login_19"));
            FindPassword.postMessage(this.page, 10, message);
            // A running FindPasswordCountdownThread on this page then posts "0" on its next tick and stops.
            FindPassword.setSeconds(this.page, 1);
        }
        FindPassword.postMessage(this.page, 12, null);
    }
}
