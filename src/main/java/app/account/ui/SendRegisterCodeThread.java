/*
 * Asks the server, on a background thread, to send a registration verify code to a phone number.
 * It reports to AccountRegist as handler code 11, then 16 or 10, then 12.
 */
package app.account.ui;

import com.solnomex.account.AccountRegist;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import app.account.util.HttpClientUtil;
import app.account.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class SendRegisterCodeThread extends Thread {
    public final AccountRegist registActivity;
    public final String phoneNumber;

    public SendRegisterCodeThread(AccountRegist activity, String phoneNumber) {
        this.registActivity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers;

        params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        params.put("sendTo", this.phoneNumber);
        params.put("sysType", "Register");
        headers = MLHttpUtils.getHeaderParams();
        // The signature is computed over params and headers as they stand, so any parameter has to
        // be added before this line.
        headers.put("X-App-Sign", MLHttpUtils.Sign(params, headers, MLSDK.getInstance().getAppKey()));

        // Code 11 goes out before the request and code 12 after it, so each branch closes the
        // progress pair.
        AccountRegist.sendHandlerMessage(registActivity, 11, registActivity.getString(ResourceUtil.getResId(registActivity, "R.string.ml_tt_login_13")));

        String err_msg;
        boolean req_result = HttpClientUtil.post(HttpClientUtil.getBaseUrl() + "/SendVerifyCode", params, headers);
        if (req_result) {
            //success
            err_msg = HttpClientUtil.getResponse();
            // Code 16 carries the raw server response for the page to read.
            AccountRegist.sendHandlerMessage(registActivity, 16, err_msg);
        } else {
            //failed
            err_msg = registActivity.getString(ResourceUtil.getResId(registActivity, "R.string.ml_tt_login_10"));
            AccountRegist.sendHandlerMessage(registActivity, 10, err_msg);

            // Setting the countdown to 1 makes a running RegistCountdownThread post "0" on its
            // next tick and stop.
            AccountRegist.setCountdown(registActivity, 1);
        }

        AccountRegist.sendHandlerMessage(registActivity, 12, null);

    }
}
