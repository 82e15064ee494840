/*
 * Main-thread handler that turns message codes from AccountRegist's background work into UI
 * changes. Code 10 shows a toast, 11 replaces the loading dialog, 12 hides it and 14 updates the
 * countdown. Code 15 passes the register reply and 16 the verify-code reply to the activity, and
 * each of those two is also logged under the tag Regist. Unknown codes are ignored.
 */
package app.account.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.solnomex.account.AccountRegist;

import app.account.util.DialogUtil;

public class RegistHandler extends Handler {
    public final AccountRegist registActivity;

    public  RegistHandler(AccountRegist activity){
        registActivity = activity;
    }


    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 10:  //common error

                Toast.makeText(registActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 11:
                // The old dialog is dismissed before a new one is built, so repeated code 11
                // messages do not stack dialogs.
                if(AccountRegist.getProgressDialog(registActivity) != null){
                    AccountRegist.getProgressDialog(registActivity).dismiss();
                }
                //show a new dialog with the message
                AccountRegist.setProgressDialog(registActivity, DialogUtil.createLoadingDialog(registActivity, msg.obj.toString(), null, null));
                AccountRegist.getProgressDialog(registActivity).show();
                break;
            case 12:

                // A code 12 with no dialog yet, or with one already hidden, does nothing, so
                // RegisterThread can send it unconditionally.
                if (AccountRegist.getProgressDialog(registActivity) != null
                        && AccountRegist.getProgressDialog(registActivity).isShowing()) {

                    AccountRegist.getProgressDialog(registActivity).dismiss();

                }

                break;

            case 14:
                AccountRegist.showCountdown(registActivity, Integer.parseInt(msg.obj.toString()));
                break;

            case 15:

                Log.d("Regist", msg.obj.toString());
                AccountRegist.onRegisterResult(registActivity, msg.obj.toString());

                break;
            case 16:

                Log.d("Regist", msg.obj.toString());
                AccountRegist.onVerifyCodeSent(registActivity, msg.obj.toString());
                break;

        }
    }
}
