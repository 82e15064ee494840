/*
 * Handles a click by making the builder's fourthButton clickable again, then calling
 * fourthListener with the builder's dialog and BUTTON_POSITIVE as the button code.
 */
package com.melredor.sdk.privacyUtil;

import android.content.DialogInterface;
import android.view.View;

final class SecondPositiveButtonListener implements View.OnClickListener {
	final PrivacyCustomDialog.Builder builder;

	SecondPositiveButtonListener(PrivacyCustomDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		this.builder.fourthButton.setClickable(true);
		this.builder.fourthListener.onClick(
			this.builder.dialog, DialogInterface.BUTTON_POSITIVE
		);
	}
}
