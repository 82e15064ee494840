package com.melredor.sdk.plugin;

/**
 * Facade for a 推送 plugin. plugin_config.xml names none here, so init does nothing.
 */
public class UMLPush {
    private static UMLPush _instance = null;

    protected UMLPush() {
    }

    public static UMLPush getInstance() {
        if (_instance == null) {
            _instance = new UMLPush();
        }
        return _instance;
    }

    public void init() {
    }
}
