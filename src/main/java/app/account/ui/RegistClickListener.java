/*
 * Routes clicks on the registration screen by comparing the clicked view's id with each button
 * that AccountRegist exposes. The checks form an if-else chain, so the first match wins and a view
 * matching none does nothing. The service, password-toggle and verify-code buttons act while this
 * screen stays open. The SMS-login and account-login buttons start another activity and then
 * finish this one.
 */
package app.account.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.solnomex.account.AccountRegist;
import com.solnomex.account.Login;
import com.solnomex.account.ServiceGame;
import com.solnomex.account.SmsLogin;

import app.account.util.ImageUtil;

public class RegistClickListener   implements View.OnClickListener {
    public final AccountRegist registActivity;

    public RegistClickListener(AccountRegist activity) {
        this.registActivity = activity;
    }

    @Override
    public void onClick(View src) {


        // 客服按钮
        if(src.getId() == AccountRegist.getServiceButton(registActivity).getId())
        {
            Intent intent = new Intent();
            intent.setClass(registActivity, ServiceGame.class);
            registActivity.startActivity(intent);
        }
        // 手机号登陆按钮
        else if (src.getId() == AccountRegist.getSmsLoginButton(registActivity).getId())
        {

            Intent intent = new Intent(registActivity,SmsLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            registActivity.startActivity(intent);
            registActivity.finish();
        }
        //显示隐藏密码
        else if (src.getId() == AccountRegist.getShowPasswordButton(registActivity).getId())
        {
            // Only the password toggle is guarded by isFastClick; the verify-code branch below has
            // no such guard.
            if (ImageUtil.isFastClick()) {
                return;
            }
            AccountRegist.togglePasswordVisible(registActivity);
        }
        // 获取验证码
        else if (src.getId() == AccountRegist.getVerifyCodeButton(registActivity).getId())
        {
            AccountRegist.requestVerifyCode(registActivity);
        }
        //切换账号登陆
        else if (src.getId() == AccountRegist.getAccountLoginButton(registActivity).getId())
        {
            SharedPreferences prefs = AccountRegist.getPrefs(registActivity);
            // bAutoLogin is cleared and committed before Login starts, so the stored flag is
            // already false when that activity is launched.
            prefs.edit().putBoolean("bAutoLogin", false).commit();
            Intent intent = new Intent(registActivity, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            registActivity.startActivity(intent);
            registActivity.finish();
        }

    }

}
