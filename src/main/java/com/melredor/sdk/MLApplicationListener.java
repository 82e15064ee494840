package com.melredor.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An application proxy named in the manifest meta-data; MLSDK hands it the application's
 * callbacks.
 */
public interface MLApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration config);
}
