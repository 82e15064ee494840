/*
 * Drives the channel user plugin through the game screen. Each test but the last starts the game
 * with the real-name check off and logs in through the account page. It then acts as the page or
 * the host would. It checks which screen the app starts, what JavaScript the game page receives
 * and whether ManweiSDK still counts the user as logged in. start() must run first in those tests,
 * because it sets the game and page fields the tests read; pluginSaysWhatItHandsOn only starts the
 * game.
 */
package com.melredor.sdk.solnomex;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.iceberg.qszc.solnomex.MainActivity;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.ball.XFCenterActivity;
import com.melredor.sdk.plugin.UMLUser;
import com.solnomex.account.Login;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import app.AppTestBase;
import app.sdk.SdkBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelUserTest extends AppTestBase {
    private MainActivity game;
    private ShadowWebView page;

    /**
     * Logging in leaves the login page as the top task, so the game is put back on top. Earlier
     * started screens are cleared so nextStarted sees only what the test itself causes.
     */
    private void start() throws Exception {
        server.setRealNameRequired(false);
        game = startGame();
        page = shadowOf(gamePage(game));
        login("tester01", "secret123");
        onTop(game);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Takes the next started screen off the host's queue, so each call sees a newer one; returns
     * null when nothing was started.
     */
    private String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void accountCentreReturnSwitchAndLogout() throws Exception {
        start();
        // The page hands this link to its client as a navigation; a null WebView is passed, and
        // the account centre screen must be the one started.
        page.getWebViewClient().shouldOverrideUrlLoading(null, "h5sdk://player/accountcenter");
        assertEquals(XFCenterActivity.class.getName(), nextStarted());
        // Waits past the 1000 ms window of MLSdkUtils.isFastClick, then runs the game through
        // leaving and coming back. The return must start no screen and keep the user logged in.
        Thread.sleep(1001);
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(game);
        host.callActivityOnStop(game);
        host.callActivityOnRestart(game);
        host.callActivityOnStart(game);
        host.callActivityOnResume(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, nextStarted());
        assertTrue(ManweiSDK.getInstance().isLogined());

        Thread.sleep(1001);
        // Switching tells the page to log out through onH5Logout and opens the login page for
        // another account.
        UMLUser.getInstance().switchLogin();
        assertTrue(page.getLastEvaluatedJavascript().contains("onH5Logout"));
        assertEquals(Login.class.getName(), nextStarted());

        login("tester02", "secret456");
        onTop(game);
        assertTrue(ManweiSDK.getInstance().isLogined());
        // Logging out from the bridge tells the page, and leaves both a failed token and no
        // logged-in user.
        SdkBridge.logout();
        assertTrue(page.getLastEvaluatedJavascript().contains("onH5Logout"));
        assertFalse(MLSDK.getInstance().getUToken().isSuc());
        assertFalse(ManweiSDK.getInstance().isLogined());
    }

    @Test
    public void exitDialog() throws Exception {
        start();
        // The first back press is answered with the positive button, which only closes the dialog.
        // The second uses the neutral button, whose exit call exitBlocked stops; after that the
        // page must have got an exit call and the game must be finishing.
        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exitBlocked(() -> quit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()));
        assertTrue(page.getLastEvaluatedJavascript().contains("exit"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void pluginSaysWhatItHandsOn() throws Exception {
        // Without any login, the plugin reports each listed method as handled and each of the
        // others as not handled.
        startGame();
        for (String m : new String[]{"login", "logout", "switchLogin", "exit", "loginResponse", "submitExtraData", "showAccountCenter"}) {
            assertTrue(m, UMLUser.getInstance().isSupport(m));
        }
        for (String m : new String[]{"postGiftCode", "realNameRegister", "customExtraData", "pay"}) {
            assertFalse(m, UMLUser.getInstance().isSupport(m));
        }
    }
}
