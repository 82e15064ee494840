package com.melredor.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Role data from the game, kept as named string values ("eventName", "serverId", "roleId", ...).
 */
public class MLUserExtraData {
    private Map<String, String> mapUserExtraData = new HashMap<String, String>();

    public void setParam(String key, String value) {
        mapUserExtraData.put(key, value);
    }

    public Map<String, String> getMapUserExtraData() {
        return mapUserExtraData;
    }

    public String getServerName() {
        return mapUserExtraData.get("serverName");
    }
}
