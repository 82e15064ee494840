/*
 * Decides where links clicked in the ServiceGame WebView go: http and https URLs load in the same
 * WebView, and other schemes are passed to ServiceGame.handleSchemeUrl.
 */
package app.account.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnomex.account.ServiceGame;

public class ServiceGameWebViewClient
extends WebViewClient {
    public final ServiceGame page;

    public ServiceGameWebViewClient(ServiceGame serviceGame) {
        this.page = serviceGame;
    }

    /**
     * The second argument is not used; this constructor only delegates to the one-argument form.
     */
    public ServiceGameWebViewClient(ServiceGame serviceGame, ServiceGameWebViewClient ignored) {
        this(serviceGame);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // An empty URL returns false, leaving the WebView to handle it itself.
        if (url.equals("")) {
            return false;
        }
        try {
            // Only the first five characters are compared, so "https" matches by prefix. A URL
            // shorter than five characters, such as "ab:x", throws here, and the catch returns
            // false.
            String scheme = url.substring(0, 5);
            if (!scheme.equals("http:") && !scheme.equals("https")) {
                // Non-web schemes are handed to the page instead of the WebView
                ServiceGame.handleSchemeUrl(this.page, url);
                return true;
            }
            webView.loadUrl(url);
            return true;
        }
        catch (Exception exception) {
            return false;
        }
    }
}
