package com.melredor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.account.util.ResourceUtil;

import com.melredor.sdk.MLSDK;

/**
 * Customer service ("kf") or forum ("forum") page, from extra "type"; extra "extContentUrl" is the
 * encoded role data the page gets as its query.
 */
public class CustomerServiceActivity extends MLBaseActivity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(this, "R.layout.ml_net_message"));

		TextView titleView = (TextView) findViewById(ResourceUtil.getResId(this, "R.id.ml_net_title"));
		webView = (WebView) findViewById(ResourceUtil.getResId(this, "R.id.ml_net_webview"));
		findViewById(ResourceUtil.getResId(this, "R.id.ml_net_back")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		String type = getIntent().getStringExtra("type");
		String extContentUrl = getIntent().getStringExtra("extContentUrl");
		if (type == null || type.length() == 0) {
			type = "kf";
		}
		titleView.setText(ResourceUtil.getResId(this,
				type.equals("forum") ? "R.string.ml_ui_forum_title" : "R.string.ml_ui_kf_title"));
		String url = MLSDK.getInstance().getMainURL() + "/v3/uc/" + type + "?"
				+ (extContentUrl == null ? "" : extContentUrl);
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
