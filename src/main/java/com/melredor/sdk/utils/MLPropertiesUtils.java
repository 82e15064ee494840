/*
 * Loads two property files from the app assets into static MLSDKParams and picks the main server
 * URL from them. One of the initProperties overloads must run before getMainServiceUrl; until then
 * both fields are null and the URL is null. A file that fails to load is skipped without an error
 * and leaves its field null.
 */
package com.melredor.sdk.utils;

import android.content.Context;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.MLSDKTools;

import java.util.Map;

public class MLPropertiesUtils {
    private static MLSDKParams params;
    private static MLSDKParams mlParams;

    private static MLSDKParams getChannelParams(Context context) {
        MLSDKParams item = null;
        try {
            Map<String, String> map = MLSDKTools.getAssetPropConfig(
                    context, "silang_config.properties");
            item = new MLSDKParams(map);

        } catch (Exception e) {
        }
        return item;
    }

    private static MLSDKParams getMLChannelParams(Context context) {
        MLSDKParams item = null;
        try {
            Map<String, String> map = MLSDKTools.getAssetPropConfig(
                    context, "melredor_developer_config.properties");
            item = new MLSDKParams(map);

        } catch (Exception e) {
        }
        return item;
    }


    /**
     * Null when the developer file was not loaded or has no ML_URL entry.
     */
    private static String getMLMainUrl() {
        if (mlParams != null) {
            if (mlParams.contains("ML_URL")) {
                return mlParams.getString("ML_URL");
            }
        }
        return null;
    }


    /**
     * SILANG_URL from silang_config.properties wins when present. Otherwise ML_URL from
     * melredor_developer_config.properties is used, and null is returned if neither exists.
     */
    public static String getMainServiceUrl() {

        try {


            // getSLMainUrl already checks params for null, and it is called twice, reading the
            // property once for the test and once for the result.
            if ((params != null && getSLMainUrl() != null)) {
                return getSLMainUrl();
            }

            return getMLMainUrl();
        } catch (Exception e) {
        }
        return null;
    }


    private static String getSLMainUrl() {
        if (params != null) {
            if (params.contains("SILANG_URL")) {
                return params.getString("SILANG_URL");
            }
        }
        return null;
    }


    /**
     * Uses the context held by MLSDK, so that context must already be set; the other overload
     * takes a context directly. Calling either overload again reloads both files and replaces the
     * earlier values.
     */
    public static void initProperties() {
        params = getChannelParams(MLSDK.getInstance().getContext());
        mlParams = getMLChannelParams(MLSDK.getInstance().getContext());
    }

    public static void initProperties(Context context) {
        params = getChannelParams(context);
        mlParams = getMLChannelParams(context);
    }
}
