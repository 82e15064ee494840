/*
 * Decides how a login starts and keeps its state in static fields shared across the account
 * screens. login saves the callback and the AccountInfo preferences, then either queues the
 * auto-login dialog or opens the Login activity. Auto-login needs both bAutoLogin and flag2 true
 * in those preferences.
 */
package app.account.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.account.util.ImageUtil;

import com.solnomex.account.Login;
import com.melredor.sdk.MLSDK;

import java.util.List;

public class LoginManager {
    public static LoginCallback callback;
    public static boolean autoLogin;
    public static SharedPreferences prefs;
    public static Dialog loadingDialog;
    public static boolean loginInProgress;
    public static boolean flag2Set;

    public static void setLoadingDialog(Dialog dialog) {
        LoginManager.loadingDialog = dialog;
    }

    public static Dialog getLoadingDialog() {
        return loadingDialog;
    }

    public static boolean isLoginInProgress() {
        return loginInProgress;
    }

    public static void setLoginInProgress(boolean inProgress) {
        loginInProgress = inProgress;
    }

    public static void setAutoLogin(boolean auto) {
        autoLogin = auto;
    }

    public static boolean isAutoLogin() {
        return autoLogin;
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    public static void showLoginDialog(Activity activity) {
        // The flag is reset before the task is queued, so each auto-login attempt starts with
        // loginInProgress false.
        loginInProgress = false;
        MLSDK.getInstance().runOnMainThread(new LoginDialogTask(activity));
    }

    public static LoginCallback getCallback() {
        // A null callback is only logged; callers still receive null and must check it themselves.
        if (callback == null) {
            Log.e("MLSDK", "msg:loginCallBack is null");
        }
        return callback;
    }

    public static void openLoginPage(Activity activity) {
        Intent intent = new Intent(activity, Login.class);
        activity.startActivity(intent);
    }

    public static void login(final Activity activity, LoginCallback loginCallback) {
        if (activity == null) {
            Log.e("MLSDK", "MGame login activity is null");
            return;
        }
        // These early returns happen before the callback and prefs are stored, so a rejected call
        // keeps the earlier callback, and getPrefs stays null until a call gets past this point.
        if (LoginManager.isLoginPageOnTop() || ImageUtil.isFastClick()) {
            Log.d("MLSDK", "Fast Click ..");
            return;
        }
        LoginManager.callback = loginCallback;
        prefs = activity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        LoginManager.setAutoLogin(prefs.getBoolean("bAutoLogin", false));
        flag2Set = prefs.getBoolean("flag2", false);
        // For a weixin login both flags are cleared in memory and in storage. flag2Set keeps the
        // value just read, but isAutoLogin is now false, so the test below fails and the login
        // page opens.
        if (prefs.getString("loginType", "").equals("weixin")) {
            LoginManager.setAutoLogin(false);
            prefs.edit().putBoolean("bAutoLogin", false).commit();
            prefs.edit().putBoolean("flag2", false).commit();
        }
        if (LoginManager.isAutoLogin() && flag2Set) {
            LoginManager.showLoginDialog(activity);
            return;
        }
        LoginManager.openLoginPage(activity);
    }

    public static boolean isLoginPageOnTop() {
        if (MLSDK.getInstance().getContext() == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager)MLSDK.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the most recent task, and its topActivity is the
        // activity in front.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = list.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;
        Log.d("MLSDK", "isTopActivity = " + componentName.getClassName());
        // contains is used rather than equals, so any class whose full name includes this text
        // counts as the login page.
        boolean isTop = componentName.getClassName().contains("com.solnomex.account.Login");
        Log.d("MLSDK", "isTop = " + isTop);
        return isTop;
    }
}
