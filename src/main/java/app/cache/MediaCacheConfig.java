/*
 * Makes the WebView cache's extension check report false for every URL, so no URL is classed as
 * media.
 */
package app.cache;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class MediaCacheConfig extends CacheExtensionConfig {
    @Override
    public boolean isMedia(String url) {
        return false;
    }
}
