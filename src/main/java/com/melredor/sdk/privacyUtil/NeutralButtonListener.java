/*
 * Handles a click by making the builder's thirdButton clickable again, then calling thirdListener
 * with the builder's dialog and BUTTON_POSITIVE as the button code.
 */
package com.melredor.sdk.privacyUtil;

import android.content.DialogInterface;
import android.view.View;

final class NeutralButtonListener implements View.OnClickListener {
	final PrivacyCustomDialog.Builder builder;

	NeutralButtonListener(PrivacyCustomDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		this.builder.thirdButton.setClickable(true);
		this.builder.thirdListener.onClick(
			this.builder.dialog, DialogInterface.BUTTON_POSITIVE
		);
	}
}
