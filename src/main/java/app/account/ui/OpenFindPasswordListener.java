/*
 * Click handler that opens the find-password screen with FLAG_ACTIVITY_SINGLE_TOP and finishes the
 * Login screen so it leaves the back stack.
 */
package app.account.ui;

import android.content.Intent;
import android.view.View;

import com.solnomex.account.FindPassword;
import com.solnomex.account.Login;

public class OpenFindPasswordListener implements View.OnClickListener {

    public final Login login;

    public OpenFindPasswordListener(Login owner) {
        this.login = owner;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(this.login, FindPassword.class);
        // 跳转至找回密码页面
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.login.startActivity(i);
        this.login.finish();
    }
}
