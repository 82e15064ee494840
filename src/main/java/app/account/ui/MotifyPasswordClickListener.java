/*
 * Handles taps on the MotifyPassword page. The login and find-password buttons each choose an
 * Intent, which is started with SINGLE_TOP before the page finishes. The submit button calls
 * MotifyPassword.submitChange, unless isFastClick reports a rapid repeat.
 */
package app.account.ui;

import android.content.Intent;
import android.view.View;

import app.account.util.ImageUtil;

import com.solnomex.account.FindPassword;
import com.solnomex.account.Login;
import com.solnomex.account.MotifyPassword;

public class MotifyPasswordClickListener
implements View.OnClickListener {
    public final MotifyPassword page;

    public MotifyPasswordClickListener(MotifyPassword motifyPassword) {
        this.page = motifyPassword;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        if (view.getId() == MotifyPassword.getLoginButton(this.page).getId()) {
            // bAutoLogin is set false in the page's preferences before going back to Login.
            MotifyPassword.getPreferences(this.page).edit().putBoolean("bAutoLogin", false).commit();
            intent = new Intent(this.page, Login.class);
        } else if (view.getId() == MotifyPassword.getFindPasswordButton(this.page).getId()) {
            intent = new Intent();
            intent.setClass(this.page, FindPassword.class);
        } else if (view.getId() == MotifyPassword.getSubmitButton(this.page).getId() && !ImageUtil.isFastClick()) {
            MotifyPassword.submitChange(this.page);
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.page.startActivity(intent);
            this.page.finish();
        }
    }
}
