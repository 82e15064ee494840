/*
 * Background thread that logs in with a phone number and SMS code through the "/VCodeLogin"
 * endpoint. It posts 11 with a progress tip, then 20 with the response body or 10 with an error
 * text, and always 12 last so the tip is closed.
 */
package app.account.ui;

import app.account.util.HttpClientUtil;
import app.account.util.ResourceUtil;

import com.solnomex.account.SmsLogin;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 手机快捷登录线程
 */
public class VCodeLoginThread extends Thread {

    public final SmsLogin login;
    public final String phone;
    public final String code;

    public VCodeLoginThread(SmsLogin owner, String phone, String code) {
        this.login = owner;
        this.phone= phone;
        this.code = code;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        // The phone number goes under "userName", the same key the password login uses, and the
        // code goes under "vcode".
        params.put("userName", this.phone);
        params.put("vcode",   this.code);
        Map<String, String> header = MLHttpUtils.getHeaderParams();
        // The signature is built from the complete params and header, so any new field must be put
        // before this line.
        header.put("X-App-Sign", MLHttpUtils.Sign(params, header, MLSDK.getInstance().getAppKey()));
        SmsLogin.sendToHandlerFor(this.login, 11, this.login.getString(ResourceUtil.getResId(this.login, "R.string.ml_tt_login_9")));
        String path = HttpClientUtil.getBaseUrl() + "/VCodeLogin";
        if(HttpClientUtil.doPost(path, params, header)){
            SmsLogin.sendToHandlerFor(this.login, 20, HttpClientUtil.getResult());
        } else {
            SmsLogin.sendToHandlerFor(this.login, 10, this.login.getString(ResourceUtil.getResId(this.login, "R.string.ml_tt_login_17")));
        }
        SmsLogin.sendToHandlerFor(this.login, 12, null);
    }

}
