package com.melredor.sdk.ball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.account.util.ResourceUtil;

import com.melredor.sdk.MLSDK;

/**
 * Account centre page opened from the floating ball. The ball is hidden while this is open and
 * shown again when it goes away.
 */
public class XFCenterActivity extends Activity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "R.layout.ml_xf_center"));

        webView = (WebView) findViewById(ResourceUtil.getResId(this, "R.id.ml_xf_webview"));
        View closeBtn = findViewById(ResourceUtil.getResId(this, "R.id.ml_xf_close"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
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

        String url = MLSDK.getInstance().getMainURL() + "/v3/uc/center?"
                + MLSDK.getInstance().getXFData();
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // the ball was hidden when this page opened: show it again
        FloatingMagnetView ball = FloatingView.get(MLSDK.getInstance().getContext()).getView();
        if (ball != null) {
            ball.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
