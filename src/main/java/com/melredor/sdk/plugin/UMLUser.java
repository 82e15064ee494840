/*
 * Holds one lazily created instance that forwards account actions such as login, logout, account
 * switching, exit and extra data to an MLUser chosen by the plugin factory. init must run first:
 * until then user is null, every other method does nothing and isSupport returns false. After the
 * plugin call, most forwarding methods also send the same event to MLDataReport, but only when
 * that reporter says it supports the event name.
 */
package com.melredor.sdk.plugin;

import android.os.Handler;

import com.solnomex.utils.MLSdkUtils;
import com.melredor.sdk.MLAdData;
import com.melredor.sdk.MLPluginFactory;
import com.melredor.sdk.MLRealNameInfoListener;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUser;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.impl.MLSimpleDefaultUser;

public class UMLUser {
    /**
     * Set on the first getInstance call and never reset afterwards.
     */
    private static UMLUser _instance = null;

    /**
     * Null until init runs; init never leaves it null, because it falls back to
     * MLSimpleDefaultUser.
     */
    private MLUser user;

    /**
     * Protected rather than private, so subclasses can still be created alongside the shared
     * instance.
     */
    protected UMLUser() {
    }

    public static UMLUser getInstance() {
        if (_instance == null) {
            _instance = new UMLUser();
        }
        return _instance;
    }

    public void customAdExtraData(MLAdData data) {
        if (user != null) user.customAdExtraData(data);
    }

    public void customExtraData(String message) {
        if (user != null) {
            user.customExtraData(message);
            if (MLDataReport.getInstance().isSupport("customExtraData"))
                MLDataReport.getInstance().customExtraData(message);
        }
    }

    public void exit() {
        if (user != null) {
            user.exit();
            if (MLDataReport.getInstance().isSupport("exit"))
                MLDataReport.getInstance().exit();
        }
    }

    public void init() {
        // The factory is asked with the argument 1; a null result falls through to the default
        // user below.
        user = (MLUser) MLPluginFactory.getInstance().initPlugin(1);
        if (user == null) {
            user = new MLSimpleDefaultUser();
        }

    }

    public boolean isSupport(String str) {
        return user == null ? false : user.isSupportMethod(str);
    }

    public void login() {
        if (user != null) {
            // A rapid repeat tap, as judged by MLSdkUtils.isFastClick, drops the login and does
            // nothing.
            if (MLSdkUtils.isFastClick()) {
            } else {
                // The delayed retry uses a Handler built with no arguments, which binds to the
                // calling thread's Looper, so this path needs a thread that has one.
                if (MLSDK.getInstance().getPublicKey() == null) {
                    // the public key is not loaded yet, retry a second later
                    new Handler().postDelayed(new MessageHandler(this), 1000L);
                } else {
                    // The login is reported to MLDataReport only after the plugin's login call
                    // returns.
                    user.login();
                    if (MLDataReport.getInstance().isSupport("login"))
                        MLDataReport.getInstance().login();
                }
            }
        }
    }

    public void login(String message) {
        // A custom login goes to the plugin only, and no report is sent.
        if (user != null) user.loginCustom(message);

    }

    public void loginResponse(String data) {
        if (user != null) {
            user.loginResponse(data);
            if (MLDataReport.getInstance().isSupport("loginResponse"))
                MLDataReport.getInstance().loginResponse(data);
        }

    }

    public void logout() {
        if (user != null) {
            user.logout();
            if (MLDataReport.getInstance().isSupport("logout"))
                MLDataReport.getInstance().logout();
        }

    }

    /**
     * Gift codes, real-name registration, the account center and ad extra data are forwarded
     * without any report.
     */
    public void postGiftCode(String giftCode) {
        if (user != null) {
            user.postGiftCode(giftCode);
        }
    }


    public void realNameRegister(MLRealNameInfoListener mlListener) {
        if (user != null) {
            user.realNameRegister(mlListener);
        }
    }

    public void showAccountCenter() {
        if (user != null) user.showAccountCenter();

    }

    public void submitExtraData(MLUserExtraData data) {
        if (user != null) {
            user.submitExtraData(data);
            // Unlike the other forwarders, the data also goes to MLSDK itself, before the optional
            // report.
            MLSDK.getInstance().submitExtraData(data);
            if (MLDataReport.getInstance().isSupport("submitExtraData"))
                MLDataReport.getInstance().submitExtraData(data);
        }

    }

    public void switchLogin() {
        if (user != null) {
            user.switchLogin();
            if (MLDataReport.getInstance().isSupport("switchLogin"))
                MLDataReport.getInstance().switchLogin();
        }

    }
}
