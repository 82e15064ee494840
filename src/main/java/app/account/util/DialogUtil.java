package app.account.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The account screens' progress dialog: a spinner with a message, and, when a button text is
 * given, one button whose click goes to the listener (the auto-login dialog's switch account).
 * createLoadingDialog, createDialog and createTipsDialog are the same dialog.
 */
public class DialogUtil {

    public static Dialog createDialog(Context context, String msg, String buttonText, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtil.getResId(context, "R.layout.ml_tt_loading_dialog"));
        TextView msgView = (TextView) dialog.findViewById(ResourceUtil.getResId(context, "R.id.ml_tt_loading_msg"));
        msgView.setText(msg);
        Button button = (Button) dialog.findViewById(ResourceUtil.getResId(context, "R.id.ml_tt_loading_btn"));
        if (buttonText != null) {
            button.setText(buttonText);
            button.setOnClickListener(listener);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context, String msg, String buttonText, View.OnClickListener listener) {
        return createDialog(context, msg, buttonText, listener);
    }

    public static Dialog createTipsDialog(Context context, String msg, String buttonText, View.OnClickListener listener) {
        return createDialog(context, msg, buttonText, listener);
    }
}
