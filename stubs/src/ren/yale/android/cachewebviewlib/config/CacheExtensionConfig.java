// Stand-in for CacheWebView's extension config (not served by any registry): says which URLs are
// media, by their file extension.
package ren.yale.android.cachewebviewlib.config;

public class CacheExtensionConfig {
    private static final String[] MEDIA = {"mp4", "mp3", "ogg", "avi", "wmv", "flv", "rmvb", "3gp"};

    public boolean isMedia(String url) {
        String path = url == null ? "" : url.split("[?#]")[0].toLowerCase();
        for (String ext : MEDIA) {
            if (path.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }
}
