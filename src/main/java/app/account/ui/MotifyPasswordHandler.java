/*
 * Applies the codes posted for the MotifyPassword page. Code 10 shows the text as a toast, 11
 * replaces the progress dialog, and 12 closes it. Codes 17 and 18 pass the response text to
 * MotifyPassword.onChangeSuccess, and any other code is ignored.
 */
package app.account.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.account.util.DialogUtil;

import com.solnomex.account.MotifyPassword;

public class MotifyPasswordHandler
extends Handler {
    public final MotifyPassword page;

    public MotifyPasswordHandler(MotifyPassword motifyPassword) {
        this.page = motifyPassword;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 10: {
                // Codes 10, 11, 17 and 18 need a non-null obj.
                Toast.makeText(this.page, message.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 11: {
                // An earlier dialog is dismissed before the new one is stored, so a repeated code
                // 11 does not leave an unreachable dialog on screen.
                if (MotifyPassword.getDialog(this.page) != null) {
                    MotifyPassword.getDialog(this.page).dismiss();
                }
                MotifyPassword.setDialog(this.page, DialogUtil.createDialog(this.page, message.obj.toString(), null, null));
                MotifyPassword.getDialog(this.page).show();
                return;
            }
            case 12: {
                // Code 12 may arrive when no dialog exists or it is already closed; both cases
                // return without doing anything.
                if (MotifyPassword.getDialog(this.page) == null || !MotifyPassword.getDialog(this.page).isShowing()) return;
                MotifyPassword.getDialog(this.page).dismiss();
                return;
            }
            // 17 and 18 break out of the switch to the shared call after it; ChangePasswordThread
            // posts 17 on success.
            case 17:
            case 18:
                break;
            default:
                return;
        }
        MotifyPassword.onChangeSuccess(this.page, message.obj.toString());
    }
}
