/*
 * Application subclass that forwards its attach, create and configuration-change callbacks to the
 * MLSDK singleton, each after the framework's own handling.
 */
package com.melredor.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The app's Application: hands its start and configuration changes to the SDK.
 */
public class MLApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super.attachBaseContext, so the application's base context is already set
        // when MLSDK receives it.
        MLSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MLSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MLSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
