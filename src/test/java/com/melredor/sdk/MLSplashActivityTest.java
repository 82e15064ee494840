/*
 * Covers the splash screen: how long it holds before opening the game, and that it asks for
 * privacy consent once. With consent and permissions in place, the game loads its H5 page and the
 * SDK inits. Without consent, the privacy dialog holds the splash until the user agrees.
 */
package com.melredor.sdk;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.TextView;

import com.iceberg.qszc.solnomex.MainActivity;
import com.melredor.NetMessageActivity;
import com.melredor.sdk.privacyUtil.PrivacyCustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.AppTestBase;
import app.sdk.GameConfig;
import app.sdk.SdkBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MLSplashActivityTest extends AppTestBase {
    private MainActivity splashToGame() throws Exception {
        // Advances the main looper's clock by 2000 ms so the splash's delayed start of the game
        // runs, then opens the activity it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return openStarted(MainActivity.class);
    }

    @Test
    public void splashOpensGameWhichLoadsPageAndInitsSdk() throws Exception {
        // sdkReady is static, so it is cleared here so that this test's own init must set it
        // again.
        SdkBridge.sdkReady = false;
        RuntimeEnvironment.getApplication().getSharedPreferences("AccountVists", 0).edit()
                .putBoolean("isAllowService", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        long t0 = SystemClock.uptimeMillis();
        ActivityController<MLSplashActivity> splash = Robolectric.buildActivity(MLSplashActivity.class).create().start().resume();
        // Creating, starting and resuming the splash must not yet start the game.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        splash.visible();
        // By the time the splash is visible, at least SPLASH_TIME of uptime must have passed since
        // it was built.
        assertTrue(SystemClock.uptimeMillis() - t0 >= MLSplashActivity.SPLASH_TIME);
        MainActivity game = splashToGame();
        assertTrue(shadowOf(gamePage(game)).getLastLoadedUrl().startsWith(GameConfig.H5_BASE_URL));
        waitUntil(() -> SdkBridge.sdkReady);
        assertTrue(server.getLog().toString().contains("/v2/init"));
    }

    @Test
    public void splashAsksPrivacyOnceBeforeGame() throws Exception {
        Robolectric.buildActivity(MLSplashActivity.class).setup();
        Dialog privacy = latestDialog();
        assertTrue(privacy instanceof PrivacyCustomDialog && privacy.isShowing());
        view(privacy, "ml_privacy_policy").performClick();
        NetMessageActivity page = openStarted(NetMessageActivity.class);
        assertEquals("隐私政策", ((TextView) view(page, "ml_net_title")).getText().toString());
        assertEquals(MLSDK.getInstance().getSDKParams().getString("ML_URL") + "/v3/uc/privacy?bar=0",
                shadowOf((WebView) view(page, "ml_net_webview")).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Even after the splash delay, no game starts while consent is still pending.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        view(privacy, "ml_privacy_agree").performClick();
        assertFalse(privacy.isShowing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("AccountVists", 0)
                .getBoolean("isAllowService", false));
        splashToGame();
        // Once consent is stored, the game must not show a second privacy dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(d == privacy || !(d instanceof PrivacyCustomDialog));
        }
    }
}
