// Stand-in for the ByteDance AppLog attribution SDK (not served by any registry; an ad service that
// is not rebuilt here). It keeps the config and the events it is given, in memory, logs them and
// the user id, and hands a known OAID to an observer; nothing is sent anywhere.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    public static final List<String> events = new ArrayList<String>();
    private static InitConfig config;
    private static IOaidObserver oaidObserver;
    private static String oaid;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init appId=" + initConfig.getAppId() + " channel=" + initConfig.getChannel());
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
        if (observer != null && oaid != null) {
            observer.onOaidLoaded(new IOaidObserver.Oaid(oaid));
        }
    }

    /** The device's OAID service reports an id; the observer, if any, is told. */
    public static void onOaid(String id) {
        oaid = id;
        setOaidObserver(oaidObserver);
    }

    public static void setUserUniqueID(String id) {
        log("user " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        synchronized (events) {
            events.add(event + ":" + params);
        }
        log("event " + event + " " + params);
    }

    public static void onResume(Context context) {
        log("resume " + context);
    }

    public static void onPause(Context context) {
        log("pause " + context);
    }

    private static void log(String message) {
        if (config != null && config.getLogger() != null) {
            config.getLogger().log(message, null);
        } else {
            Log.d("AppLog", message);
        }
    }
}
