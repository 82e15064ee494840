package com.melredor.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's configuration, read from melredor_developer_config.properties: string values looked
 * up by key and converted on read.
 */
public class MLSDKParams {
    private Map<String, String> configs;

    public MLSDKParams(Map<String, String> configs) {
        this.configs = configs != null ? configs : new HashMap<String, String>();
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * Throws NumberFormatException when the value is not a whole number, e.g. an empty entry.
     */
    public int getInt(String key) {
        return Integer.parseInt(getString(key).trim());
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        return value != null && Boolean.parseBoolean(value.trim());
    }
}
