/*
 * Sends one registration request off the main thread and reports progress to AccountRegist through
 * its handler codes. It first shows a loading message with code 11. It then posts the user name,
 * the RSA-encrypted password and the verify code with a signed header to the Register endpoint. A
 * completed request sets register state 2 and forwards the raw reply with code 15, while a failed
 * one sends an error text with code 10. Code 12 is sent last on both paths to close the loading
 * dialog.
 */
package app.account.ui;

import com.solnomex.account.AccountRegist;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import app.account.util.HttpClientUtil;
import app.account.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterThread extends Thread {
    public final AccountRegist registActivity;
    public final String userName;
    public final String password;
    public final String verifyCode;

    public RegisterThread(AccountRegist activity, String userName, String password, String verifyCode) {
        this.registActivity = activity;
        this.userName = userName;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers;

        params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        params.put("userName", this.userName);
        // Only the password is encrypted, using the SDK's public key and UTF-8; the name and
        // verify code are sent as given.
        params.put("password", RSAUtils.encrypt(this.password, MLSDK.getInstance().getPublicKey(), "utf-8"));
        params.put("vcode", this.verifyCode);
        headers = MLHttpUtils.getHeaderParams();
        // The signature must be taken after every param is in place, because it is computed from
        // them.
        headers.put("X-App-Sign", MLHttpUtils.Sign(params, headers, MLSDK.getInstance().getAppKey()));

        AccountRegist.sendHandlerMessage(registActivity, 11, registActivity.getString(ResourceUtil.getResId(registActivity, "R.string.ml_tt_login_9")));

        String err_msg;
        boolean req_result = HttpClientUtil.post(HttpClientUtil.getBaseUrl() + "/Register", params, headers);
        if (req_result) {
            //success
            AccountRegist.setRegisterState(registActivity, 2);

            err_msg = HttpClientUtil.getResponse();
            AccountRegist.sendHandlerMessage(registActivity, 15, err_msg);
        } else {
            //failed
            err_msg = registActivity.getString(ResourceUtil.getResId(registActivity, "R.string.ml_tt_login_10"));
            AccountRegist.sendHandlerMessage(registActivity, 10, err_msg);
        }

        AccountRegist.sendHandlerMessage(registActivity, 12, null);

    }
}
