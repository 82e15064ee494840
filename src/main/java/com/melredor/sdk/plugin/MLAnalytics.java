package com.melredor.sdk.plugin;

/**
 * Facade for a 统计 plugin. plugin_config.xml names none here, so init does nothing.
 */
public class MLAnalytics {
    private static MLAnalytics _instance = null;

    protected MLAnalytics() {
    }

    public static MLAnalytics getInstance() {
        if (_instance == null) {
            _instance = new MLAnalytics();
        }
        return _instance;
    }

    public void init() {
    }
}
