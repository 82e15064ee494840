/*
 * Dialog button listener that dismisses the dialog and then finishes RegisterGeneralActivity,
 * whichever button index arrives in which.
 */
package app.account.ui;

import android.content.DialogInterface;

public class RegistPageExitListener
implements DialogInterface.OnClickListener {
    public final RegisterGeneralActivity page;

    public RegistPageExitListener(RegisterGeneralActivity registerGeneralActivity) {
        this.page = registerGeneralActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.page.finish();
    }
}
