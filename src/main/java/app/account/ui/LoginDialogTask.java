/*
 * Shows the auto-login progress dialog and starts the auto-login request.
 * LoginManager.showLoginDialog queues this task on the main thread because it builds and shows a
 * Dialog.
 */
package app.account.ui;

import android.app.Activity;
import android.app.Dialog;

import app.account.util.DialogUtil;
import app.account.util.ResourceUtil;

public class LoginDialogTask
implements Runnable {
    public final Activity activity;

    public LoginDialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AutoLoginClickListener autoLoginClickListener = new AutoLoginClickListener(this, this.activity);
        Dialog dialog = DialogUtil.createDialog(this.activity, this.activity.getString(ResourceUtil.getResId(activity, "R.string.ml_tt_login_5")), this.activity.getString(ResourceUtil.getResId(activity, "R.string.ml_tt_login_6")), autoLoginClickListener);
        // The dialog is stored in LoginManager before the thread starts, so it is already
        // reachable through getLoadingDialog when AutoLoginThread runs.
        LoginManager.setLoadingDialog(dialog);
        LoginManager.getLoadingDialog().show();
        AutoLoginThread autoLoginThread = new AutoLoginThread(this, this.activity);
        autoLoginThread.start();
    }
}
