/*
 * Handles the login screen's click that leads to Login.loginByWechat.
 */
package app.account.ui;

import android.view.View;
import android.widget.Toast;

import com.solnomex.account.Login;

public class WechatLoginListener implements View.OnClickListener {
    public final Login loginActivity;

    public WechatLoginListener(Login activity) {
        this.loginActivity = activity;
    }

    @Override
    public void onClick(View src) {
        // With no API object the login cannot start, so a long toast is shown instead of calling
        // loginByWechat.
        if (Login.getWxApi() != null) {
            loginActivity.loginByWechat();
        } else {
            Toast.makeText(loginActivity, "请检查微信appid是否正确", Toast.LENGTH_LONG).show();
        }

    }
}
