/*
 * Registers a new account on a background thread. It posts code 11 first, then signs a form into
 * an X-App-Sign header and sends it to /Register. The form holds the page's channel id, the user
 * name and the RSA-encrypted password. Afterwards it posts code 15 with the response or code 10
 * with an error text, followed by code 12, and RegistPageHandler applies these codes on the page.
 */
package app.account.ui;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import app.account.util.HttpClientUtil;
import app.account.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class GeneralRegisterThread
extends Thread {
    public final RegisterGeneralActivity page;
    public final String userName;
    public final String password;

    public GeneralRegisterThread(RegisterGeneralActivity registerGeneralActivity, String userName, String password) {
        this.page = registerGeneralActivity;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void run() {
        try {
            RegisterGeneralActivity.postMessage(this.page, 11, page.getString(ResourceUtil.getResId(page, "R.string.ml_tt_login_9")));
            Map<String, String> params = new HashMap<String, String>();
            params.put("channelId", RegisterGeneralActivity.getChannelId(this.page));
            params.put("userName", userName);
            params.put("password", RSAUtils.encrypt(password, MLSDK.getInstance().getPublicKey(), "utf-8"));
            Map<String, String> headerParams = MLHttpUtils.getHeaderParams();
            headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));
            String url = HttpClientUtil.getBaseUrl() + "/Register";
            boolean success = HttpClientUtil.post(url, params, headerParams);
            if (success) {
                // setRegType runs on this thread before code 15 is posted, so the value 1 is
                // already stored when the handler dispatches the register result.
                RegisterGeneralActivity.setRegType(this.page, 1);
                RegisterGeneralActivity.postMessage(this.page, 15, HttpClientUtil.getResponse());
            } else {
                String message = this.page.getString(ResourceUtil.getResId(page, "R.string.ml_tt_login_10"));
                RegisterGeneralActivity.postMessage(this.page, 10, message);
            }
            RegisterGeneralActivity.postMessage(this.page, 12, null);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
