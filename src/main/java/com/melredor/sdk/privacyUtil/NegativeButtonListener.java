/*
 * Handles a click by making the builder's secondButton clickable again, then calling
 * secondListener with the builder's dialog and BUTTON_POSITIVE as the button code.
 */
package com.melredor.sdk.privacyUtil;

import android.content.DialogInterface;
import android.view.View;

final class NegativeButtonListener implements View.OnClickListener {
	final PrivacyCustomDialog.Builder builder;

	NegativeButtonListener(PrivacyCustomDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		this.builder.secondButton.setClickable(true);
		this.builder.secondListener.onClick(
			this.builder.dialog, DialogInterface.BUTTON_POSITIVE
		);
	}
}
