/*
 * Full-screen web page with a title bar and a back button that closes it. The page and title come
 * from the starting intent's "url" and "title" extras, with JavaScript and DOM storage turned on.
 * The layout and views are looked up by resource name through ResourceUtil.
 */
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

/**
 * Shows a web page (extra "url") under a title bar (extra "title"): the agreement and privacy
 * pages and the notices the heartbeat sends.
 */
public class NetMessageActivity extends MLBaseActivity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources are looked up by name at run time, so the layout and ids must exist under
		// exactly these names in the app's resources.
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
		// A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		// Without a title extra, the layout's own text stays.
		if (title != null) {
			titleView.setText(title);
		}
		// A null or empty url leaves the WebView blank without an error.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		// Destroying the WebView before super.onDestroy releases its resources while the activity
		// is going away.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
