/*
 * Drives the game page's navigations through its WebView client on the game screen. Ordinary game
 * addresses are left to the WebView, while h5sdk addresses are taken and acted on. A login request
 * opens the account screen and reports the user back to the page by script, openlink opens a
 * second screen on the decoded address, logout tells the page, and restart reloads the game. Bad
 * requests only toast an error. A failed load shows an error dialog that either its neutral button
 * or a restart request closes, and both reload the game address.
 */
package app.h5.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.iceberg.qszc.solnomex.GameServiceActivity;
import com.iceberg.qszc.solnomex.MainActivity;
import com.melredor.sdk.MLSDK;
import com.solnomex.account.Login;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppTestBase;
import app.sdk.GameConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class H5ClientBaseTest extends AppTestBase {
    @Test
    public void pageRequestsReachTheirHandlers() throws Exception {
        server.setRealNameRequired(false);
        server.addAccount("tester21", "secret123");
        MainActivity game = startGame();
        WebView web = gamePage(game);
        // An address under the game's own base is not taken by the client, so the WebView loads it
        // itself.
        assertFalse(pageRequest(game, GameConfig.H5_BASE_URL + "next.html"));
        // Clears earlier screen starts so that the next screen found is the one the login request
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Waits past the 1000 ms window in which a repeated SDK login request is refused, so this
        // request opens the account screen.
        Thread.sleep(1001);
        assertTrue(pageRequest(game, "h5sdk://player/login"));
        Activity login = openStarted(Login.class);
        ((EditText) view(login, "edt_login_username")).setText("tester21");
        ((EditText) view(login, "edt_login_password")).setText("secret123");
        // Waits out the account page's click guard before the submit click.
        Thread.sleep(1001);
        view(login, "btn_login_submit").performClick();
        waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("onH5Login("));
        // The login callback's argument is the SDK user id, quoted as a script string.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("(\"" + MLSDK.getInstance().getSDKUserID() + "\")"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        pageRequest(game, "h5sdk://player/openlink?url=https%3A%2F%2Fh5.client.example%2Fnews");
        GameServiceActivity link = openStarted(GameServiceActivity.class);
        assertEquals("https://h5.client.example/news", shadowOf(gamePage(link)).getLastLoadedUrl());

        assertTrue(pageRequest(game, "h5sdk://player/logout"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("onH5Logout"));
        // The earlier login request was accepted, so another one within 1000 ms would open no
        // screen.
        Thread.sleep(1001);
        pageRequest(game, "h5sdk://player/login");
        openStarted(Login.class);
    }

    @Test
    public void invalidRequestsToastArgsInvalid() throws Exception {
        MainActivity game = startGame();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // One address lacks the //host/path form and the other names no known action; the client
        // takes both, and each only toasts the error text.
        for (String url : new String[]{"h5sdk:openlink", "h5sdk://player/unknown"}) {
            ShadowToast.reset();
            assertTrue(pageRequest(game, url));
            assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        }
        // Neither bad request started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedLoadShowsUpdateErrorAndRestartReloads() throws Exception {
        MainActivity game = startGame();
        WebView web = gamePage(game);
        String gameUrl = shadowOf(web).getLastLoadedUrl();
        for (int i = 0; i < 2; i++) {
            // Moves the last loaded address away, so finding the game address again afterwards
            // proves that a reload happened.
            web.loadUrl("about:blank");
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", gameUrl);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertTrue(shadowOf(dialog).getMessage().toString().contains("错误号:-2"));
            // The first round closes the dialog with its neutral button, and the second with a
            // page restart request.
            if (i == 0) {
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            } else {
                assertTrue(pageRequest(game, "h5sdk://player/restart"));
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(gameUrl, shadowOf(web).getLastLoadedUrl());
        }
    }
}
