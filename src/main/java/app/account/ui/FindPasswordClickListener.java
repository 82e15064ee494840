/*
 * Routes taps on the FindPassword page by comparing the tapped view's id with four page buttons in
 * turn; the first match handles the tap and returns, so later checks are skipped.
 */
package app.account.ui;

import android.content.Intent;
import android.view.View;

import app.account.util.ImageUtil;

import com.solnomex.account.FindPassword;
import com.solnomex.account.Login;
import com.solnomex.account.MotifyPassword;

public class FindPasswordClickListener
implements View.OnClickListener {
    public final FindPassword page;

    public FindPasswordClickListener(FindPassword findPassword) {
        this.page = findPassword;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == FindPassword.getLoginButton(this.page).getId()) {
            FindPassword.getPreferences(this.page).edit().putBoolean("bAutoLogin", false).commit();
            Intent intent = new Intent(this.page, Login.class);
            // SINGLE_TOP reuses a Login instance already at the top of the stack instead of adding
            // another, and finish then removes this page so Back does not return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.page.startActivity(intent);
            this.page.finish();
            return;
        }
        if (view.getId() == FindPassword.getModifyPasswordButton(this.page).getId()) {
            Intent intent = new Intent();
            intent.setClass(this.page, MotifyPassword.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.page.startActivity(intent);
            this.page.finish();
            return;
        }
        if (view.getId() == FindPassword.getSendCodeButton(this.page).getId()) {
            // A rapid repeat tap on the send-code button is dropped here, so a second verification
            // request is not started while the first is fresh.
            if (!ImageUtil.isFastClick()) {
                FindPassword.sendVerifyCode(this.page);
            }
            return;
        }
        if (view.getId() == FindPassword.getSubmitButton(this.page).getId()) {
            FindPassword.submitReset(this.page);
        }
    }
}
