package com.melredor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the SDK configuration from the assets and the manifest, and creates the plugins that
 * assets/plugin_config.xml names by type.
 */
public class MLPluginFactory {
    private static final String DEVELOPER_CONFIG = "melredor_developer_config.properties";
    private static final String PLUGIN_CONFIG = "plugin_config.xml";
    private static MLPluginFactory instance;

    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private MLPluginFactory() {
    }

    public static MLPluginFactory getInstance() {
        if (instance == null) {
            instance = new MLPluginFactory();
        }
        return instance;
    }

    public MLSDKParams getSDKParams(Context context) {
        return new MLSDKParams(MLSDKTools.getAssetPropConfig(context, DEVELOPER_CONFIG));
    }

    /**
     * The application's manifest meta-data; an empty Bundle when there is none.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * Reads the &lt;plugin type="..." name="..."/&gt; entries of plugin_config.xml. A missing or
     * broken file leaves no plugins.
     */
    public void loadPluginInfo(Context context) {
        supportedPlugins.clear();
        InputStream in = null;
        try {
            in = context.getAssets().open(PLUGIN_CONFIG);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String type = parser.getAttributeValue(null, "type");
                    String name = parser.getAttributeValue(null, "name");
                    if (type != null && name != null) {
                        supportedPlugins.put(Integer.parseInt(type.trim()), name.trim());
                        Log.d(MLSDK.TAG, "plugin " + type + ": " + name);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e(MLSDK.TAG, "load " + PLUGIN_CONFIG + " fail: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Creates the plugin configured for the type, handing its (Activity) constructor the SDK's
     * activity. Null when no plugin is configured or it cannot be created.
     */
    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (name == null) {
            Log.d(MLSDK.TAG, "no plugin of type " + type);
            return null;
        }
        try {
            Class<?> localClass = Class.forName(name);
            return localClass.getDeclaredConstructor(Activity.class).newInstance(MLSDK.getInstance().getContext());
        } catch (Exception e) {
            Log.e(MLSDK.TAG, "init plugin " + name + " fail");
            e.printStackTrace();
        }
        return null;
    }
}
