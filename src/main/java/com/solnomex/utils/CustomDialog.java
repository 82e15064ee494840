package com.solnomex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.account.util.ResourceUtil;

/**
 * Dialog with a message and two buttons. The layout is named by the caller ("R.layout.xxx");
 * a null name uses the default layout ml_custom_dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String layoutName;
		private String message;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context, String layoutName, String msg) {
			this.context = context;
			this.layoutName = layoutName;
			this.message = msg;
		}

		/**
		 * positive is called by the confirm button, negative by the cancel button; both get the
		 * dialog, with BUTTON_POSITIVE and BUTTON_NEGATIVE.
		 */
		public Builder setPositiveButton(DialogInterface.OnClickListener positive,
				DialogInterface.OnClickListener negative) {
			this.positiveListener = positive;
			this.negativeListener = negative;
			return this;
		}

		/** Same dialog as createCommon; callers use it with a null layout name. */
		public Dialog create() {
			return createCommon();
		}

		/** The named layout (or the default one); its own text stays when the message is empty. */
		public Dialog createCommon() {
			String name = layoutName != null ? layoutName : "R.layout.ml_custom_dialog";
			final CustomDialog dialog = new CustomDialog(context,
					android.R.style.Theme_DeviceDefault_Light_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = View.inflate(context, ResourceUtil.getResId(context, name), null);
			dialog.setContentView(layout);
			dialog.setCancelable(false);

			TextView msgView = (TextView) layout.findViewById(ResourceUtil.getResId(context,
					"R.id.ml_dialog_msg"));
			if (msgView != null && message != null && message.length() > 0) {
				msgView.setText(message);
			}
			bindButton(layout, "R.id.ml_dialog_positive", dialog, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(layout, "R.id.ml_dialog_negative", dialog, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/** The button, when the layout has it, calls the listener, or without one closes the dialog. */
		private void bindButton(View layout, String id, final Dialog dialog,
				final DialogInterface.OnClickListener listener, final int which) {
			View button = layout.findViewById(ResourceUtil.getResId(context, id));
			if (button != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick(dialog, which);
						} else {
							dialog.dismiss();
						}
					}
				});
			}
		}
	}
}
