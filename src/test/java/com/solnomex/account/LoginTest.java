/*
 * Tests the account login page and LoginManager as the game's login call reaches them. Cases cover
 * typed logins, the toasts for missing or wrong input, the stored toggles and refresh token,
 * auto-login through that token, and a WeChat login answered through WXEntryActivity. Helpers open
 * the page, type, click and wait on toasts or on a new verified token, each through
 * AppTestBase.waitUntil, which runs the main looper for up to 10 s. Login calls are spaced by 1001
 * ms sleeps because MLSdkUtils.isFastClick drops a login asked for within 1000 ms of the last one.
 * loginWithAutoLogin is the common start and leaves tester01 logged in with auto-login on.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.TextView;

import com.iceberg.qszc.solnomex.MainActivity;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MelreDorListener;
import com.melredor.sdk.plugin.UMLUser;
import com.melredor.sdk.solnomex.ManweiSDK;
import com.melredor.sdk.verify.MelreDorToken;
import com.melredor.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.AppTestBase;
import app.account.ui.LoginManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {
    /**
     * Set by loginWithAutoLogin; loginFromGame and later steps put it back on top of the host's
     * task list.
     */
    MainActivity game;

    /** SystemClock.sleep waits for real, as on a phone (Robolectric only moves its clock). */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Blocks the calling thread for ms of real time instead of only moving the paused clock,
         * so code that waits with SystemClock.sleep lets other threads run meanwhile.
         */
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // sleep cannot throw here, so the interrupt flag is set again on the thread for
                // the caller to see.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The login page as the game's login call opens it. */
    static Login openLogin() throws Exception {
        // Clearing earlier started screens lets openStarted check that the Login intent comes
        // next. The pause keeps the login call clear of the 1000 ms window of isFastClick.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Thread.sleep(1001);
        UMLUser.getInstance().login();
        return openStarted(Login.class);
    }

    static void click(Activity a, String id) {
        view(a, id).performClick();
    }

    /**
     * Opens a fresh login page, clicks the link button and opens the screen it starts; fails if
     * that screen is not cls.
     */
    static <T extends Activity> T open(String link, Class<T> cls) throws Exception {
        click(openLogin(), link);
        return openStarted(cls);
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    static void toast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AccountInfo", 0);
    }

    /**
     * Waits for a successful token object other than before, compared by identity. verified(null)
     * accepts any successful token, while verified(first) needs a new one.
     */
    static MelreDorToken verified(MelreDorToken before) throws Exception {
        waitUntil(() -> MLSDK.getInstance().getUToken() != before && MLSDK.getInstance().getUToken().isSuc());
        return MLSDK.getInstance().getUToken();
    }

    /** Adds a game listener that keeps the first argument of each call of that method. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void listen(String method, List into) {
        // The proxy records a[0] for calls of the named method and answers equals by identity so
        // the SDK can compare listeners. It returns null for every other call.
        MLSDK.getInstance().setSDKListener((MelreDorListener) Proxy.newProxyInstance(LoginTest.class.getClassLoader(),
                new Class[]{MelreDorListener.class}, (p, m, a) -> {
                    if (m.getName().equals(method)) into.add(a[0]);
                    return m.getName().equals("equals") ? p == a[0] : null;
                }));
    }

    private Login loginWithAutoLogin(List<Map> results) throws Exception {
        server.setRealNameRequired(false);
        server.addAccount("tester01", "secret123");
        game = startGame();
        listen("onLoginResult", results);
        Login login = openLogin();
        // Each submit is checked by its toast: empty name first, then missing password, then the
        // server's wrong-password answer. Only then does the right password give a verified token.
        click(login, "btn_login_submit");
        toast("请输入账号");
        type(login, "edt_login_username", "tester01");
        click(login, "btn_login_submit");
        toast("请输入密码");
        // Turns on auto-login before the successful login, so that toggle is stored with it.
        click(login, "img_login_auto");
        type(login, "edt_login_password", "wrong");
        // Spaces the repeated submits by more than a second so the page's click guard does not
        // drop them.
        Thread.sleep(1001);
        click(login, "btn_login_submit");
        toast("账号或密码错误");
        type(login, "edt_login_password", "secret123");
        Thread.sleep(1001);
        click(login, "btn_login_submit");
        verified(null);
        return login;
    }

    /** The game asks to log in again, with the game screen on top. */
    private void loginFromGame() throws Exception {
        // With the game on top, the login call is not treated as one made over the showing login
        // page.
        onTop(game);
        Thread.sleep(1001);
        UMLUser.getInstance().login();
    }

    @Test
    public void loginScreenLogsInWithEncryptedPasswordAndStoresToggles() throws Exception {
        List<Map> results = new ArrayList<>();
        Login login = loginWithAutoLogin(results);
        SharedPreferences p = prefs();
        assertTrue(p.getBoolean("flag1", false) && p.getBoolean("flag2", false) && p.getBoolean("bAutoLogin", false));
        assertEquals("tester01", p.getString("userName", null));
        assertFalse(p.getString("refreshToken", "").isEmpty());
        assertTrue(login.isFinishing());
        // The three failed submits give the game no result; only the successful login is reported,
        // once.
        assertEquals(1, results.size());
        assertNotNull(results.get(0).get("userToken"));
        assertEquals("100001", MLSDK.getInstance().getSDKUserID());
        String[][] links = {{"btn_login_sms", SmsLogin.class.getName()}, {"btn_login_regist", AccountRegist.class.getName()},
                {"btn_login_findpw", FindPassword.class.getName()}, {"btn_user_service", ServiceGame.class.getName()},
                {"btn_login_quick_regist", "app.account.ui.RegisterGeneralActivity"}};
        // An empty WeChat app id makes the WeChat button show a toast instead of starting
        // anything.
        configure("weixin_AppId", "");
        Login page = null;
        for (String[] link : links) {
            // Builds a new login page for each button, each filled in with the stored user name.
            // The page from the last round is then used for the WeChat button.
            page = Robolectric.buildActivity(Login.class).setup().get();
            assertEquals("tester01", text(page, "edt_login_username"));
            click(page, link[0]);
            assertEquals(link[1], shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
        click(page, "btn_login_wechat");
        toast("请检查微信appid是否正确");
    }

    @Test
    public void autoLoginUsesStoredRefreshToken() throws Exception {
        loginWithAutoLogin(new ArrayList<>());
        String refresh = prefs().getString("refreshToken", null);
        MelreDorToken first = MLSDK.getInstance().getUToken();
        // The second login uses the stored refresh token. The loading dialog shows the auto-login
        // texts and is closed afterwards, the refresh token changes and no screen opens.
        loginFromGame();
        verified(first);
        Dialog dialog = LoginManager.getLoadingDialog();
        assertEquals("正在自动登录…", ((TextView) view(dialog, "ml_tt_loading_msg")).getText().toString());
        assertEquals("切换账号", ((TextView) view(dialog, "ml_tt_loading_btn")).getText().toString());
        assertFalse(dialog.isShowing());
        assertNotEquals(refresh, prefs().getString("refreshToken", null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // An answer that is not JSON leaves the user on the login page.
        server.answerNext("/AutoLogin", "<html>502 Bad Gateway</html>");
        loginFromGame();
        // After the non-JSON answer the login page is started; peek leaves the intent queued for
        // openStarted.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        openStarted(Login.class);
    }

    @Test
    public void loginAnswerWithoutUserTokenIsAFailedLogin() throws Exception {
        List<Object> codes = new ArrayList<>();
        startGame();
        listen("onResult", codes);
        // The answer reports success but carries no userToken, so the listener must get onResult
        // with code 5 and the user stays logged out.
        server.answerNext("/Login", "{\"result\":200,\"msg\":\"登录成功\",\"data\":{\"refreshToken\":\"r1\"}}");
        Login login = openLogin();
        type(login, "edt_login_username", "tester01");
        type(login, "edt_login_password", "secret123");
        Thread.sleep(1001);
        click(login, "btn_login_submit");
        waitUntil(() -> codes.contains(5));
        assertFalse(ManweiSDK.getInstance().isLogined());
    }

    @Test
    @Config(shadows = RealSleep.class)
    public void autoLoginDialogButtonSwitchesToLoginPage() throws Exception {
        loginWithAutoLogin(new ArrayList<>());
        loginFromGame();
        // Waits for the auto-login dialog to show; its button must close the dialog and open the
        // login page.
        waitUntil(() -> LoginManager.getLoadingDialog() != null && LoginManager.getLoadingDialog().isShowing());
        view(LoginManager.getLoadingDialog(), "ml_tt_loading_btn").performClick();
        assertFalse(LoginManager.getLoadingDialog().isShowing());
        openStarted(Login.class);
        // Gives pending work 2.2 s of real time and one looper run; the server log must then hold
        // no /AutoLogin request.
        Thread.sleep(2200);
        waitUntil(() -> true);
        assertFalse(server.getLog().toString().contains("/AutoLogin"));
    }

    @Test
    public void loginManagerOpensNothingOnTopOfLoginPageElseThePageWithoutAutoLogin() throws Exception {
        loginWithAutoLogin(new ArrayList<>());
        // The login page is still on top after the login, so a new login call opens no screen, and
        // the latest dialog is not the auto-login one.
        Thread.sleep(1001);
        UMLUser.getInstance().login();
        waitUntil(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotEquals("正在自动登录…", ((TextView) view(latestDialog(), "ml_tt_loading_msg")).getText().toString());
        // With flag2 off, the game-side call opens the login page without auto-login, still
        // showing the stored name. With loginType weixin, opening the page clears both bAutoLogin
        // and flag2.
        prefs().edit().putBoolean("flag2", false).commit();
        onTop(game);
        assertEquals("tester01", text(openLogin(), "edt_login_username"));
        prefs().edit().putBoolean("flag2", true).putString("loginType", "weixin").commit();
        onTop(game);
        openLogin();
        assertFalse(prefs().getBoolean("bAutoLogin", true) || prefs().getBoolean("flag2", true));
    }

    @Test
    public void wechatLoginHandsCodeToVerify() throws Exception {
        server.setRealNameRequired(false);
        startGame();
        // WeChat is not installed in the host, so the button starts no screen and the login page
        // stays open.
        configure("weixin_AppId", "wx5e1f0c2d3a4b6c7d");
        Login login = openLogin();
        click(login, "btn_login_wechat");
        waitUntil(() -> true);
        assertFalse(Login.getWxApi().isWXAppInstalled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The intent names the wxapi entry class, which resolves to an alias targeting
        // WXEntryActivity. A response with errCode 0 hands its code on for verification.
        Intent answer = new Intent().setClassName("com.game.ywss.ms", "com.game.ywss.ms.wxapi.WXEntryActivity");
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0).activityInfo;
        assertEquals(WXEntryActivity.class.getName(), target.targetActivity);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "c0de42";
        entry.onResp(resp);
        verified(null);
        // The server creates the account as wx_ followed by the code. Afterwards the login type is
        // weixin and both screens are finishing.
        assertTrue(server.hasAccount("wx_c0de42"));
        assertEquals("weixin", prefs().getString("loginType", null));
        assertTrue(entry.isFinishing() && login.isFinishing());
    }
}
