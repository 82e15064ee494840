/*
 * Builds the save prompt that follows a registration. Its title, message and button texts are
 * looked up by resource name, and the caller supplies the two click handlers.
 */
package app.account.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialog shown after a registration: save a picture of the new account, or not.
 */
public class ConfirmDialogBuilder {
    private final Context context;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public ConfirmDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Call this before create(), which reads both fields when it builds. A null listener leaves
     * that button only dismissing the dialog.
     */
    public void setListeners(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        this.positiveListener = positive;
        this.negativeListener = negative;
    }

    public Dialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(ResourceUtil.getResId(context, "R.string.ml_tt_save_title")));
        builder.setMessage(context.getString(ResourceUtil.getResId(context, "R.string.ml_tt_save_msg")));
        builder.setPositiveButton(context.getString(ResourceUtil.getResId(context, "R.string.ml_tt_save_yes")), positiveListener);
        builder.setNegativeButton(context.getString(ResourceUtil.getResId(context, "R.string.ml_tt_save_no")), negativeListener);
        // Back presses and outside touches do not dismiss it, so the user has to pick one of the
        // two buttons.
        builder.setCancelable(false);
        return builder.create();
    }
}
