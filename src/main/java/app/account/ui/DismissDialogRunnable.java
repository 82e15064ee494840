/*
 * Closes LoginManager's loading dialog if it exists and is showing; AutoLoginThread posts this to
 * the main thread so the dismissal happens there.
 */
package app.account.ui;

public class DismissDialogRunnable implements Runnable {
    public final AutoLoginThread autoLoginThread;

    public DismissDialogRunnable(AutoLoginThread autoLoginThread) {
        this.autoLoginThread = autoLoginThread;
    }

    @Override
    public void run() {


        if (LoginManager.getLoadingDialog() != null && LoginManager.getLoadingDialog().isShowing()) {
            LoginManager.getLoadingDialog().dismiss();
        }
    }
}
