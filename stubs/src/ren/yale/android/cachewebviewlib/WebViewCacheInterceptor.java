// Stand-in for CacheWebView's interceptor (not served by any registry): a small in-memory cache of
// the page's GET resources, skipping the ones its CacheExtensionConfig calls media.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * The real CacheWebView keeps its cache on disk through OkHttp; this stub keeps every fetched body
 * in memory for as long as the process lives, with no size limit and no expiry, and it caches only
 * responses with status 200.
 */
public class WebViewCacheInterceptor {
    private final CacheExtensionConfig config;
    private final boolean debug;
    private final Map<String, byte[]> bodies = new HashMap<String, byte[]>();
    private final Map<String, String> types = new HashMap<String, String>();

    WebViewCacheInterceptor(Builder builder) {
        config = builder.config != null ? builder.config : new CacheExtensionConfig();
        debug = builder.debug;
    }

    /** Returns the cached resource, fetching it on first use; null lets the WebView load it. */
    public synchronized WebResourceResponse interceptRequest(WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (!"GET".equalsIgnoreCase(request.getMethod()) || !url.startsWith("http") || config.isMedia(url)) {
            return null;
        }
        try {
            if (!bodies.containsKey(url)) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() != 200) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                String type = conn.getContentType() == null ? "text/html" : conn.getContentType().split(";")[0];
                bodies.put(url, out.toByteArray());
                types.put(url, type);
            } else if (debug) {
                Log.d("CacheWebView", "from cache: " + url);
            }
            return new WebResourceResponse(types.get(url), "utf-8", new ByteArrayInputStream(bodies.get(url)));
        } catch (Exception e) {
            return null;
        }
    }

    public static class Builder {
        CacheExtensionConfig config;
        boolean debug;

        public Builder(Context context) {
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            this.config = config;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}
