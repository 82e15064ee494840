/*
 * Hosts the H5 game in a WebView. The constructor sets up caching, JavaScript and the client, then
 * loads the game URL. Page navigations pass through GameWebViewClient, which hands each h5sdk URL
 * to handleRequestUri to be dispatched by path. The client answers the page by running scripts
 * through callPage. userId holds the logged-in user that ensureLoggedIn passes to the page, and
 * onResume, onPause and onDestroy forward to the WebView.
 */
package app.h5.client;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.game.ywss.ms.R;

import org.json.JSONObject;

import app.cache.MediaCacheConfig;
import app.sdk.GameConfig;
import app.sdk.SdkBridge;
import app.util.DebugUtil;
import app.util.H5Log;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Plays the H5 game page in the given WebView. The page asks the client for things by navigating
 * to "h5sdk://" URLs, the path naming the request:
 * h5sdk://player/login, h5sdk://player/pay?..., h5sdk://player/extradata?...,
 * h5sdk://player/accountcenter, h5sdk://player/restart, h5sdk://player/logout, h5sdk://player/openlink?url=...
 */
public class H5ClientBase {
    public static final String REQUEST_SCHEME = "h5sdk";

    protected Activity activity;
    protected WebView webView;
    public String userId = null;

    public H5ClientBase(Activity activity, WebView webview) {
        this.activity = activity;
        this.webView = webview;
        DebugUtil.initDebuggable(activity);

        // The cache interceptor is set up before the client is attached and the game loads, so the
        // first resource requests already go through it.
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(activity);
        builder.setCacheExtensionConfig(new MediaCacheConfig());
        builder.setDebug(DebugUtil.isDebuggable());
        WebViewCacheInterceptorInst.getInstance().init(builder);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // This switch is static and applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(DebugUtil.isDebuggable());
        webView.setWebViewClient(new GameWebViewClient());

        loadGame();
    }

    public void loadGame() {
        // The query carries the channel name, platform id and version name, appended as they are,
        // without URL encoding.
        String url = GameConfig.H5_BASE_URL + "?platform=" + getPlatformName()
                + "&platformId=" + GameConfig.PLATFORM_ID + "&version=" + GameConfig.VERSION_NAME;
        H5Log.logIf("load " + url, DebugUtil.isDebuggable());
        webView.loadUrl(url);
    }

    /** Runs a script on the game page. */
    public void callPage(String script) {
        H5Log.logIf("js " + script, DebugUtil.isDebuggable());
        webView.evaluateJavascript(script, null);
    }

    /** Turns one page request into its handler; false when the URL is not a request. */
    public boolean handleRequestUri(Uri uri) {
        if (!REQUEST_SCHEME.equals(uri.getScheme())) {
            return false;
        }
        H5Log.logIf("request " + uri, DebugUtil.isDebuggable());
        String path = uri.getPath();
        if ("/login".equals(path)) {
            ensureLoggedIn();
        } else if ("/pay".equals(path)) {
            handlePayUri(uri);
        } else if ("/extradata".equals(path)) {
            handleExtraDataUri(uri);
        } else if ("/accountcenter".equals(path)) {
            showAccountCenterIfSupported();
        } else if ("/restart".equals(path)) {
            restartGame();
        } else if ("/logout".equals(path)) {
            SdkBridge.logout();
        } else {
            // Any path not matched above, openlink included, lands here.
            handleOpenLinkUri(uri);
        }
        // True tells the WebView not to navigate to the h5sdk URL itself.
        return true;
    }

    public void showToast(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    public void onStart() {
        H5Log.logIf("onStart", DebugUtil.isDebuggable());
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onStop() {
        H5Log.logIf("onStop", DebugUtil.isDebuggable());
    }

    public void onDestroy() {
        webView.destroy();
    }

    /** Passes the logged-in user to the page. */
    public void ensureLoggedIn() {
        // Nothing is sent until a login has set userId. JSONObject.quote makes the id a quoted,
        // escaped JS string, and the && guard skips the call when the page defines no handler.
        if (userId != null) {
            callPage("window.onH5Login && window.onH5Login(" + JSONObject.quote(userId) + ")");
        }
    }

    public void handlePayUri(Uri uri) {
        H5Log.logIf("pay " + uri.getQuery(), DebugUtil.isDebuggable());
    }

    public void handleExtraDataUri(Uri uri) {
        H5Log.logIf("extradata " + uri.getQuery(), DebugUtil.isDebuggable());
    }

    public void showAccountCenterIfSupported() {
        H5Log.logIf("accountcenter", DebugUtil.isDebuggable());
    }

    /** A request the client does not know. */
    public void handleOpenLinkUri(Uri uri) {
        showToast(R.string.args_invalid);
    }

    public void restartGame() {
        // Restarting is a full reload of the game URL, so the page's script state starts over.
        loadGame();
    }

    public void showUpdateError(int error) {
        H5Log.logDebug("update error " + error);
    }

    public String getPlatformName() {
        return GameConfig.CHANNEL_NAME;
    }

    private class GameWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false for non-h5sdk URLs lets the WebView load them normally.
            return handleRequestUri(Uri.parse(url));
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A null from the interceptor makes the WebView fetch the resource itself.
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            H5Log.logDebug("load error " + errorCode + " " + description + " " + failingUrl);
            showUpdateError(errorCode);
        }
    }
}
