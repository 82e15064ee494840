/*
 * Builds the consent dialog from the ml_privacy_dialog layout, with views looked up by resource
 * name through ResourceUtil. The Builder stores four DialogInterface listeners through
 * setPositiveButton. createCommon inflates the layout, makes the dialog non-cancelable and wires
 * six views to click classes. Each click class receives the Builder itself, which holds the
 * listeners and the created dialog.
 */
package com.melredor.sdk.privacyUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import app.account.util.ResourceUtil;

/**
 * Privacy consent dialog: text, agree, refuse, and the agreement and privacy links.
 */
public class PrivacyCustomDialog extends Dialog {

	public PrivacyCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		/**
		 * Used both to create the dialog and to resolve resource ids by name.
		 */
		private Context context;
		/** agree */
		View firstButton;
		/** refuse */
		View secondButton;
		/** agreement link */
		View thirdButton;
		/** privacy link */
		View fourthButton;
		DialogInterface.OnClickListener firstListener;
		DialogInterface.OnClickListener secondListener;
		DialogInterface.OnClickListener thirdListener;
		DialogInterface.OnClickListener fourthListener;
		/**
		 * Set by createCommon and reachable by the click classes through the builder.
		 */
		PrivacyCustomDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * first: agree, second: refuse, third: agreement link, fourth: privacy link.
		 */
		public Builder setPositiveButton(DialogInterface.OnClickListener first,
				DialogInterface.OnClickListener second, DialogInterface.OnClickListener third,
				DialogInterface.OnClickListener fourth) {
			this.firstListener = first;
			this.secondListener = second;
			this.thirdListener = third;
			this.fourthListener = fourth;
			return this;
		}

		public Dialog createCommon() {
			dialog = new PrivacyCustomDialog(context,
					android.R.style.Theme_DeviceDefault_Light_Dialog);
			// Window features must be requested before setContentView; Android throws if this
			// comes after content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = View.inflate(context,
					ResourceUtil.getResId(context, "R.layout.ml_privacy_dialog"), null);
			dialog.setContentView(layout);
			// Non-cancelable, so neither back nor an outside touch closes it without a choice.
			dialog.setCancelable(false);

			// The layout must hold all six ids; a missing one gives null here and the
			// setOnClickListener call below would throw.
			firstButton = layout.findViewById(getId("R.id.ml_privacy_agree"));
			secondButton = layout.findViewById(getId("R.id.ml_privacy_refuse"));
			thirdButton = layout.findViewById(getId("R.id.ml_privacy_agreement"));
			fourthButton = layout.findViewById(getId("R.id.ml_privacy_policy"));

			firstButton.setOnClickListener(new PositiveButtonListener(this));
			secondButton.setOnClickListener(new NegativeButtonListener(this));
			thirdButton.setOnClickListener(new NeutralButtonListener(this));
			fourthButton.setOnClickListener(new SecondPositiveButtonListener(this));
			// the line "我已阅读并同意" agrees as well, the close mark in the title refuses
			layout.findViewById(getId("R.id.ml_privacy_read_agree"))
					.setOnClickListener(new SecondNegativeButtonListener(this));
			layout.findViewById(getId("R.id.ml_privacy_close"))
					.setOnClickListener(new SecondNeutralButtonListener(this));
			return dialog;
		}

		/**
		 * Turns a name such as "R.id.ml_privacy_agree" into its numeric id through ResourceUtil
		 * and the builder's context.
		 */
		private int getId(String name) {
			return ResourceUtil.getResId(context, name);
		}
	}
}
