package com.melredor.sdk.plugin;

/**
 * Facade for a 分享 plugin. plugin_config.xml names none here, so init does nothing.
 */
public class UMLShare {
    private static UMLShare _instance = null;

    protected UMLShare() {
    }

    public static UMLShare getInstance() {
        if (_instance == null) {
            _instance = new UMLShare();
        }
        return _instance;
    }

    public void init() {
    }
}
