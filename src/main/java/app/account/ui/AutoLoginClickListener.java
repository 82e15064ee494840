/*
 * Cancels a pending auto-login when the user taps: it clears the auto-login flag, closes the
 * loading dialog if it is showing, and opens the Login activity unless a login request is already
 * running.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solnomex.account.Login;

public class AutoLoginClickListener implements View.OnClickListener {
    public final LoginDialogTask loginHelper;
    public final Activity activity;

    public AutoLoginClickListener(LoginDialogTask loginHelper, Activity activity) {
        this.loginHelper = loginHelper;
        this.activity = activity;
    }

    @Override
    public void onClick(View src) {


        // AutoLoginThread only sends its request if LoginManager.isAutoLogin() is true after its
        // two-second wait, so a tap during that wait stops the automatic request.
        LoginManager.setAutoLogin(false);
        if (LoginManager.getLoadingDialog() != null && LoginManager.getLoadingDialog().isShowing()) {
            LoginManager.getLoadingDialog().dismiss();
        }
        // Once AutoLoginThread has marked a login in progress, Login is not opened here; that
        // thread opens it itself when the request fails.
        if (!LoginManager.isLoginInProgress()) {
            Intent intent = new Intent(activity, Login.class);
            activity.startActivity(intent);
        }
    }
}
