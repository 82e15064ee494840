/*
 * Opens the SMS login screen when the login screen's button is clicked, then closes the login
 * screen behind it.
 */
package app.account.ui;

import android.content.Intent;
import android.view.View;

import com.solnomex.account.Login;
import com.solnomex.account.SmsLogin;

public class OpenSmsLoginListener implements View.OnClickListener {
    public final Login loginActivity;

    public OpenSmsLoginListener(Login loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View src) {
        Intent intent = new Intent(loginActivity, SmsLogin.class);
        // An SmsLogin already on top of the stack is reused rather than stacked twice.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        loginActivity.startActivity(intent);
        loginActivity.finish();
    }
}
