/*
 * Click handler on the Login screen that opens the ServiceGame activity. FLAG_ACTIVITY_SINGLE_TOP
 * reuses ServiceGame if it is already on top, and Login stays open underneath.
 */
package app.account.ui;

import android.content.Intent;
import android.view.View;

import com.solnomex.account.Login;
import com.solnomex.account.ServiceGame;

public class OpenServiceListener implements View.OnClickListener {
    public final Login loginActivity;

    public OpenServiceListener(Login loginActivity) {
        this.loginActivity = loginActivity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(loginActivity, ServiceGame.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        loginActivity.startActivity(intent);
    }
}
