/*
 * Dialog button handler for the registration screen: it closes the dialog and then finishes the
 * AccountRegist activity, whichever button index was pressed.
 */
package app.account.ui;

import android.content.DialogInterface;

import com.solnomex.account.AccountRegist;

public class DismissFinishListener implements DialogInterface.OnClickListener {
    public final AccountRegist registActivity;

    public DismissFinishListener(AccountRegist activity) {
        this.registActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        registActivity.finish();
    }
}
