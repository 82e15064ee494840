/*
 * Applies codes posted for RegisterGeneralActivity, such as those from GeneralRegisterThread. Code
 * 10 shows the text as a toast, 11 replaces the progress dialog, and 12 closes it. Code 15 logs
 * the register response and hands it to dispatchRegisterResult, and any other code is ignored.
 */
package app.account.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import app.account.util.DialogUtil;

public class RegistPageHandler
extends Handler {
    public final RegisterGeneralActivity page;

    public RegistPageHandler(RegisterGeneralActivity registerGeneralActivity) {
        this.page = registerGeneralActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 10: {
                // Codes 10, 11 and 15 call message.obj.toString, so they need a non-null obj; only
                // 12 may carry null.
                Toast.makeText(this.page, message.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 11: {
                // Dismissing before replacing keeps at most one progress dialog showing.
                if (RegisterGeneralActivity.getDialog(this.page) != null) {
                    RegisterGeneralActivity.getDialog(this.page).dismiss();
                }
                RegisterGeneralActivity.setDialog(this.page, DialogUtil.createDialog(this.page, message.obj.toString(), null, null));
                RegisterGeneralActivity.getDialog(this.page).show();
                return;
            }
            case 12: {
                if (RegisterGeneralActivity.getDialog(this.page) == null || !RegisterGeneralActivity.getDialog(this.page).isShowing()) return;
                RegisterGeneralActivity.getDialog(this.page).dismiss();
                return;
            }
            case 15: {
                Log.d("Regist", message.obj.toString());
                RegisterGeneralActivity.dispatchRegisterResult(this.page, message.obj.toString());
                return;
            }
        }
    }
}
