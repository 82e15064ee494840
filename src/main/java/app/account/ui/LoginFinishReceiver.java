/*
 * Broadcast receiver bound to one Login activity. It finishes that activity when the intent action
 * is receiver_action_finish_login and ignores intents with any other action.
 */
package app.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnomex.account.Login;

public class LoginFinishReceiver extends BroadcastReceiver {
    public final Login loginActivity;

    public LoginFinishReceiver(Login loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("receiver_action_finish_login".equals(intent.getAction())) {
            loginActivity.finish();
        }
    }
}
