/*
 * Background thread that asks the "/SendVerifyCode" endpoint to send a login code to a phone
 * number. It posts 11 with a sending tip, then 16 with the response body or 10 with an error text,
 * and always 12 at the end.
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
 * @Description: 发送手机验证码
 */
public class SendLoginCodeThread extends Thread {

    public final SmsLogin login;
    public final String phone;

    public SendLoginCodeThread(SmsLogin owner, String phone) {
        this.login = owner;
        this.phone= phone;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        params.put("sendTo", phone);
        params.put("sysType", "Login");
        Map<String, String> header = MLHttpUtils.getHeaderParams();
        // The signature covers the finished params and header, so every field must be put before
        // it is computed.
        header.put("X-App-Sign", MLHttpUtils.Sign(params, header, MLSDK.getInstance().getAppKey()));
        SmsLogin.sendToHandlerFor(this.login, 11, this.login.getString(ResourceUtil.getResId(this.login, "R.string.ml_tt_login_13")));
        String path = HttpClientUtil.getBaseUrl() + "/SendVerifyCode";
        if(HttpClientUtil.doPost(path, params, header)){
            SmsLogin.sendToHandlerFor(this.login, 16, HttpClientUtil.getResult());
        } else {
            SmsLogin.sendToHandlerFor(this.login, 10, this.login.getString(ResourceUtil.getResId(this.login, "R.string.ml_tt_login_10")));
            // Setting the count to 1 makes SmsLoginCountdownThread's next pass drop it to 0, post
            // "0" with code 14 and leave its loop. For example, a countdown at 45 jumps straight
            // to 0.
            SmsLogin.setLeftTimes(this.login, 1); // 使倒计时停止
        }
        SmsLogin.sendToHandlerFor(this.login, 12, null);
    }

}
