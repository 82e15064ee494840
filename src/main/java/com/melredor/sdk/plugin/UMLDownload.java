package com.melredor.sdk.plugin;

/**
 * Facade for a 下载 plugin. plugin_config.xml names none here, so init does nothing.
 */
public class UMLDownload {
    private static UMLDownload _instance = null;

    protected UMLDownload() {
    }

    public static UMLDownload getInstance() {
        if (_instance == null) {
            _instance = new UMLDownload();
        }
        return _instance;
    }

    public void init() {
    }
}
