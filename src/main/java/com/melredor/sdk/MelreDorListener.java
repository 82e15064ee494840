/*
 * Callbacks through which the SDK reports init, login, token, account-switch, logout and pay
 * results to the game, plus code/message pairs and JSON data; onBitmap and onScreenCapturer let
 * the SDK ask the game for a screen image.
 */
package com.melredor.sdk;

import android.graphics.Bitmap;

import com.melredor.sdk.verify.MelreDorToken;

import java.util.Map;

/**
 * The game's listener for the SDK's results.
 */
public interface MelreDorListener {
    void onInitResult(MLInitResult result);

    void onLoginResult(Map map);

    void onAuthResult(MelreDorToken token);

    void onSwitchAccount();

    void onSwitchAccount(Map map);

    void onLogout();

    void onPayResult(MLPayResult result);

    void onResult(int code, String msg);

    void onCustomData(String json);

    Bitmap onBitmap();

    void onScreenCapturer(IScreenCapturerCallBack callBack);
}
