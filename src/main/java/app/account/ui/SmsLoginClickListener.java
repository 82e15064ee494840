/*
 * Routes clicks on the SmsLogin screen by comparing the clicked view's id with the id of each of
 * its buttons. The buttons request a code, submit the login, open ServiceGame, switch to
 * AccountRegist, or go back to Login. The checks are separate ifs rather than else-ifs, so a view
 * whose id matched several buttons would run each matching branch.
 */
package app.account.ui;

import android.content.Intent;
import android.view.View;

import app.account.util.ImageUtil;

import com.solnomex.account.AccountRegist;
import com.solnomex.account.Login;
import com.solnomex.account.ServiceGame;
import com.solnomex.account.SmsLogin;

public class SmsLoginClickListener
implements View.OnClickListener {
    public final SmsLogin page;

    public SmsLoginClickListener(SmsLogin smsLogin) {
        this.page = smsLogin;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == SmsLogin.getVcodeButton(this.page).getId()) {
            this.page.requestVcode();
        }
        if (view.getId() == SmsLogin.getSubmitButton(this.page).getId()) {
            // Only submission is throttled; requesting a code is not.
            if (ImageUtil.isFastClick()) {
                return;
            }
            this.page.submitLogin();
        }
        if (view.getId() == SmsLogin.getServiceButton(this.page).getId()) {
            Intent intent = new Intent(this.page, ServiceGame.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.page.startActivity(intent);
        }
        if (view.getId() == SmsLogin.getPhoneLoginButton(this.page).getId()) {
            Intent intent = new Intent(this.page, AccountRegist.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.page.startActivity(intent);
            // Finishing removes SmsLogin from the back stack, so pressing back from AccountRegist
            // does not return here.
            this.page.finish();
        }
        if (view.getId() == SmsLogin.getBackButton(this.page).getId()) {
            // Turns off bAutoLogin with commit(), which writes synchronously, so the change is
            // stored before Login is started.
            SmsLogin.getAccountPreferences(this.page).edit().putBoolean("bAutoLogin", false).commit();
            Intent intent = new Intent(this.page, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.page.startActivity(intent);
            this.page.finish();
        }
    }
}
