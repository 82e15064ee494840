package com.melredor;

import android.os.Bundle;

import app.account.util.ResourceUtil;

import com.melredor.sdk.MLSDK;

/**
 * Customer service ("kf") or forum ("forum") page, from extra "type"; extra "extContentUrl" is the
 * encoded role data the page gets as its query.
 */
public class CustomerServiceActivity extends NetMessageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String type = getIntent().getStringExtra("type");
		String extContentUrl = getIntent().getStringExtra("extContentUrl");
		if (type == null || type.length() == 0) {
			type = "kf";
		}
		getIntent().putExtra("title", getString(ResourceUtil.getResId(this,
				type.equals("forum") ? "R.string.ml_ui_forum_title" : "R.string.ml_ui_kf_title")));
		getIntent().putExtra("url", MLSDK.getInstance().getMainURL() + "/v3/uc/" + type + "?"
				+ (extContentUrl == null ? "" : extContentUrl));
		super.onCreate(savedInstanceState);
	}
}
