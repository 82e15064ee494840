/*
 * Runs the game. onCreate puts a WebView inside an SdkWebActivity, registers GameSDKListener and
 * initialises the SDK. The listener turns SDK events into calls on the page's window.onH5*
 * functions and keeps webClient.userId in step with the login state. Each lifecycle callback is
 * forwarded to MLSDK; onStart, onResume, onPause, onStop and onDestroy also reach webClient.
 */
package com.iceberg.qszc.solnomex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.melredor.sdk.IScreenCapturerCallBack;
import com.melredor.sdk.MLInitResult;
import com.melredor.sdk.MLPayResult;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MelreDorListener;
import com.melredor.sdk.plugin.UMLUser;
import com.melredor.sdk.solnomex.ManweiSDK;
import com.melredor.sdk.verify.MelreDorToken;

import org.json.JSONObject;

import java.util.Map;

import app.sdk.SdkBridge;
import app.sdk.SdkWebActivity;
import app.util.KeyboardLayoutFixer;

/**
 * The game screen: the H5 game page in a WebView, with the SDK's results handed to the page.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    private SdkWebActivity webClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // webClient exists before the SDK is set up, because every listener callback that talks to
        // the page goes through it.
        webClient = new SdkWebActivity(this, webView);
        SdkBridge.setActivity(this);
        KeyboardLayoutFixer.attach(this);

        // The listener is registered before init so that init's results reach GameSDKListener.
        // onCreate comes after init.
        MLSDK.getInstance().setSDKListener(new GameSDKListener());
        MLSDK.getInstance().init(this);
        MLSDK.getInstance().onCreate();
    }

    private class GameSDKListener implements MelreDorListener {
        @Override
        public void onInitResult(MLInitResult result) {
            Log.d(TAG, "sdk init success");
            SdkBridge.sdkReady = true;
            webClient.callPage("window.onH5SdkInit && window.onH5SdkInit()");
        }

        @Override
        public void onLoginResult(Map map) {
            // This only logs. The page hears of a login through onAuthResult, once the token has
            // been checked.
            Log.d(TAG, "login result, verifying");
        }

        @Override
        public void onAuthResult(MelreDorToken token) {
            if (token.isSuc()) {
                // userId is set before ensureLoggedIn, so that call passes the new user to the
                // page.
                webClient.userId = token.getSdkUserID();
                webClient.ensureLoggedIn();
            } else {
                webClient.callPage("window.onH5LoginFail && window.onH5LoginFail()");
            }
        }

        @Override
        public void onSwitchAccount() {
            // Handled exactly like a logout: userId is cleared and the page is told.
            onLogout();
        }

        @Override
        public void onSwitchAccount(Map map) {
            // The map form only logs, and userId is not changed here.
            Log.d(TAG, "account switched, verifying");
        }

        @Override
        public void onLogout() {
            webClient.userId = null;
            webClient.callPage("window.onH5Logout && window.onH5Logout()");
        }

        @Override
        public void onPayResult(MLPayResult result) {
            // The page's handler gets no arguments, so no MLPayResult details are passed on.
            webClient.callPage("window.onH5PayResult && window.onH5PayResult()");
        }

        @Override
        public void onResult(int code, String msg) {
            Log.d(TAG, "sdk result " + code + ": " + msg);
        }

        @Override
        public void onCustomData(String json) {
            // JSONObject.quote turns the JSON text into one quoted JS string, so the page receives
            // a string and parses it itself.
            webClient.callPage("window.onH5CustomData && window.onH5CustomData(" + JSONObject.quote(json) + ")");
        }

        @Override
        public Bitmap onBitmap() {
            return null;
        }

        @Override
        public void onScreenCapturer(IScreenCapturerCallBack callBack) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MLSDK.getInstance().onStart();
        // The H5 client's start asks for login: not again for a user who is logged in.
        if (!ManweiSDK.getInstance().isLogined()) {
            webClient.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLSDK.getInstance().onResume();
        webClient.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLSDK.getInstance().onPause();
        webClient.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLSDK.getInstance().onStop();
        webClient.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MLSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // The SDK and the WebView are released before super.onDestroy() runs.
        MLSDK.getInstance().onDestroy();
        webClient.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results, permission results, configuration changes and saved state go only to
        // MLSDK; webClient takes no part in them.
        MLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MLSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MLSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MLSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // MLSDK hears every back press. When the SDK supports "exit", its exit flow replaces the
        // default back behaviour and the activity is not finished here.
        MLSDK.getInstance().onBackPressed();
        if (UMLUser.getInstance().isSupport("exit")) {
            UMLUser.getInstance().exit();
        } else {
            super.onBackPressed();
        }
    }
}
