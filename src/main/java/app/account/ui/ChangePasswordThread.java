/*
 * Runs a password change on a background thread. It builds a form with the channel id, the user
 * name, and both passwords RSA-encrypted with the SDK public key. It signs that form into an
 * X-App-Sign header and posts it to the /Passwd endpoint through HttpClientUtil. The page hears
 * back only through MotifyPassword.postMessage codes. MotifyPasswordHandler maps these codes: 11
 * opens a progress dialog, 10 shows a toast, 17 calls onChangeSuccess and 12 closes the dialog.
 */
package app.account.ui;

import android.util.Log;

import com.solnomex.account.MotifyPassword;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import app.account.util.HttpClientUtil;
import app.account.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordThread
extends Thread {
    public final MotifyPassword page;
    public final String userName;
    public final String oldPassword;
    public final String newPassword;

    public ChangePasswordThread(MotifyPassword motifyPassword, String userName, String oldPassword, String newPassword) {
        this.page = motifyPassword;
        this.userName = userName;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        params.put("userName", userName);
        params.put("password", RSAUtils.encrypt(oldPassword, MLSDK.getInstance().getPublicKey(), "utf-8"));
        params.put("npassword", RSAUtils.encrypt(newPassword, MLSDK.getInstance().getPublicKey(), "utf-8"));
        Map<String, String> headerParams = MLHttpUtils.getHeaderParams();
        // Sign receives params and headerParams as they stand at this point, so a field added to
        // either map after this call would not be covered by X-App-Sign.
        headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));
        MotifyPassword.postMessage(this.page, 11, page.getString(ResourceUtil.getResId(page, "R.string.ml_tt_login_9")));
        String url = HttpClientUtil.getBaseUrl() + "/Passwd";
        boolean success = HttpClientUtil.post(url, params, headerParams);
        Log.e("PwdChange", "flag:" + success);
        if (success) {
            MotifyPassword.postMessage(this.page, 17, HttpClientUtil.getResponse());
        } else {
            String message = this.page.getString(ResourceUtil.getResId(page, "R.string.ml_tt_login_17"));
            MotifyPassword.postMessage(this.page, 10, message);
        }
        // Posted after both the success and the failure branch, so the progress dialog opened by
        // code 11 is closed in either case.
        MotifyPassword.postMessage(this.page, 12, null);
    }
}
