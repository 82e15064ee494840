package com.melredor.sdk.plugin;

import com.melredor.sdk.MLUserExtraData;

/**
 * Facade for a data-report plugin. plugin_config.xml names none here, so isSupport is false for
 * every method and UMLUser never calls the others.
 */
public class MLDataReport {
    private static MLDataReport _instance = null;

    protected MLDataReport() {
    }

    public static MLDataReport getInstance() {
        if (_instance == null) {
            _instance = new MLDataReport();
        }
        return _instance;
    }

    public void init() {
    }

    public boolean isSupport(String method) {
        return false;
    }

    public void login() {
    }

    public void loginResponse(String data) {
    }

    public void logout() {
    }

    public void switchLogin() {
    }

    public void exit() {
    }

    public void submitExtraData(MLUserExtraData data) {
    }

    public void customExtraData(String message) {
    }
}
