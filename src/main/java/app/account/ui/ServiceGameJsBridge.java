/*
 * Exposes close to page JavaScript once added to a WebView as a JavaScript interface; a call
 * finishes the ServiceGame activity.
 */
package app.account.ui;

import android.webkit.JavascriptInterface;

import com.solnomex.account.ServiceGame;

public class ServiceGameJsBridge {
    public final ServiceGame page;

    public ServiceGameJsBridge(ServiceGame serviceGame) {
        this.page = serviceGame;
    }

    @JavascriptInterface
    public void close() {
        this.page.finish();
    }
}
