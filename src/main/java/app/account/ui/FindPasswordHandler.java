/*
 * Main-thread handler that applies FindPassword's background results to its UI, chosen by message
 * code. Code 10 shows a toast, 11 swaps in a new loading dialog, 12 hides it, 14 updates the
 * countdown, and 16 to 18 hand the reply text to the activity. Codes not listed are ignored. Every
 * listed code except 12 calls toString on msg.obj, so those messages need a non-null obj.
 */
package app.account.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solnomex.account.FindPassword;

import app.account.util.DialogUtil;

public class FindPasswordHandler extends Handler {
    public final FindPassword findPasswordActivity;

    public  FindPasswordHandler(FindPassword activity){
        findPasswordActivity = activity;
    }



    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 10:  //common error

                Toast.makeText(findPasswordActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 11:
                // Any earlier dialog is dismissed before it is replaced, so repeated code 11
                // messages leave only the newest loading dialog on screen.
                if(FindPassword.getProgressDialog(findPasswordActivity) != null){
                    FindPassword.getProgressDialog(findPasswordActivity).dismiss();
                }
                //show a new dialog with the message
                FindPassword.setProgressDialog(findPasswordActivity, DialogUtil.createLoadingDialog(findPasswordActivity, msg.obj.toString(), null, null));
                FindPassword.getProgressDialog(findPasswordActivity).show();
                break;
            case 12:

                if (FindPassword.getProgressDialog(findPasswordActivity) != null
                        && FindPassword.getProgressDialog(findPasswordActivity).isShowing()) {

                    FindPassword.getProgressDialog(findPasswordActivity).dismiss();

                }

                break;

            case 14:
                // obj must hold a decimal integer such as "60"; any other text makes parseInt
                // throw inside the handler.
                FindPassword.showCountdown(findPasswordActivity, Integer.parseInt(msg.obj.toString()));
                break;

            case 16:
                FindPassword.onVerifyCodeSent(findPasswordActivity, msg.obj.toString());
                break;
            case 17:
                FindPassword.onResetResult(findPasswordActivity, msg.obj.toString());
                break;
            case 18:
                FindPassword.onResetResult(findPasswordActivity, msg.obj.toString());
                break;
        }
    }
}
