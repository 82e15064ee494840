/*
 * Handles a click by making the builder's firstButton clickable again, then calling firstListener
 * with the builder's dialog and BUTTON_POSITIVE as the button code.
 */
package com.melredor.sdk.privacyUtil;

import android.content.DialogInterface;
import android.view.View;

final class PositiveButtonListener implements View.OnClickListener {
	final PrivacyCustomDialog.Builder builder;

	PositiveButtonListener(PrivacyCustomDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		this.builder.firstButton.setClickable(true);
		this.builder.firstListener.onClick(
			this.builder.dialog, DialogInterface.BUTTON_POSITIVE
		);
	}
}
