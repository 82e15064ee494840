/*
 * Drives the SDK's start-up, init, login and heartbeat through the game activity against the test
 * server. Results are read from dialogs, started intents, the AccountVists preferences and a
 * recording listener. Start-up needs stored consent first and then both permissions in PERMS; only
 * after both does the SDK call /v2/init. The answer code of that call picks between storing data,
 * offering an update and showing a warning. Some tests call postInit and http_Ping directly with
 * raw answers to reach each branch.
 */
package com.melredor.sdk;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.iceberg.qszc.solnomex.MainActivity;
import com.melredor.NetMessageActivity;
import com.melredor.RealNameActivity;
import com.melredor.sdk.permission.PermissionCallback;
import com.melredor.sdk.permission.PermissionManager;
import com.melredor.sdk.plugin.UMLUser;
import com.melredor.sdk.privacyUtil.PrivacyCustomDialog;
import com.melredor.sdk.verify.MelreDorToken;
import com.solnomex.account.AccountRegist;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppTestBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MLSDKTest extends AppTestBase {
    /**
     * The two permissions the game requests on start, in the order the request must list them.
     */
    private static final String[] PERMS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Maps each listener method name to its first argument; a later call of the same method
     * overwrites the earlier value.
     */
    private final Map<String, Object> heard = new HashMap<>();

    private SharedPreferences prefs() {
        return app.getSharedPreferences("AccountVists", 0);
    }

    private void listen() {
        // A dynamic proxy answers every listener method, so tests can read any callback from heard
        // without a written implementation.
        MLSDK.getInstance().setSDKListener((MelreDorListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MelreDorListener.class}, (p, m, a) -> heard.put(m.getName(), a == null ? null : a[0])));
    }

    private MainActivity open(boolean consent, boolean grant) {
        // commit writes synchronously, so the consent flag is in place before the activity reads
        // it during setup.
        prefs().edit().putBoolean("isAllowService", consent).commit();
        if (grant) {
            shadowOf(app).grantPermissions(PERMS);
        }
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        onTop(game);
        // Runs the work the activity posted during start-up, such as the privacy dialog or the
        // permission request, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    private boolean initRequested() {
        return server.getLog().stream().anyMatch(l -> l.contains("/v2/init"));
    }

    private static String msg(Dialog d) {
        return ((TextView) view(d, "ml_dialog_msg")).getText().toString();
    }

    private Intent started() {
        // Each call consumes the next recorded start, so successive calls return intents in the
        // order the activities were started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void privacyLinksThenAgreeStoresConsentAndInits() throws Exception {
        open(false, true);
        Dialog d = latestDialog();
        assertTrue(d instanceof PrivacyCustomDialog && d.isShowing());
        for (String[] link : new String[][]{{"ml_privacy_agreement", "agreement"}, {"ml_privacy_policy", "privacy"}}) {
            view(d, link[0]).performClick();
            Intent it = started();
            assertEquals(NetMessageActivity.class.getName(), it.getComponent().getClassName());
            assertEquals(MLSDK.getInstance().getMainURL() + "/v3/uc/" + link[1] + "?bar=0", it.getStringExtra("url"));
        }
        // Neither link may trigger init; only agreeing does, and the public key appearing shows
        // that init finished.
        assertFalse(initRequested());
        view(d, "ml_privacy_agree").performClick();
        assertFalse(d.isShowing());
        assertTrue(prefs().getBoolean("isAllowService", false));
        waitUntil(() -> MLSDK.getInstance().getPublicKey() != null);
    }

    @Test
    public void privacyRefuseEndsProcess() throws Exception {
        open(false, true);
        view(latestDialog(), "ml_privacy_refuse").performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(prefs().getBoolean("isAllowService", false));
        // Gives a background init, if one had been started, time to reach the server log before
        // the check below.
        Thread.sleep(300);
        assertFalse(initRequested());
    }

    @Test
    public void refusedPermissionShowsDialogAndRetryAsksAgain() throws Exception {
        MainActivity game = open(true, false);
        ShadowActivity.PermissionsRequest req = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(PERMS, req.requestedPermissions);
        // -1 is PERMISSION_DENIED for both permissions; the refusal must bring up the dialog
        // explaining why they are needed.
        answer(game, req.requestCode, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = latestDialog();
        assertTrue(msg(d).startsWith("读写设备码是必要的权限"));
        view(d, "ml_dialog_positive").performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(game).getLastRequestedPermission();
        // The retry must be a fresh request with its own code.
        assertNotEquals(req.requestCode, again.requestCode);
        // A request the user interrupts comes back with no results: refused as well.
        answer(game, again.requestCode, new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty result array counts as a refusal, so another dialog replaces the first.
        assertNotSame(d, latestDialog());
        view(latestDialog(), "ml_dialog_positive").performClick();
        again = shadowOf(game).getLastRequestedPermission();
        shadowOf(app).grantPermissions(PERMS);
        // 0 is PERMISSION_GRANTED; with both granted, start-up goes on to init.
        answer(game, again.requestCode, new int[]{0, 0});
        waitUntil(() -> MLSDK.getInstance().getPublicKey() != null);
    }

    /** The system's answer: the request is over, then the result reaches the screen. */
    private static void answer(MainActivity game, int code, int[] results) {
        // While this private Activity flag is set, a new permission request is not passed on. It
        // is cleared first, as happens when the platform ends a request, so the retries in the
        // tests get recorded.
        ReflectionHelpers.setField(game, "mHasCurrentPermissionsRequest", false);
        game.onRequestPermissionsResult(code, PERMS, results);
    }

    @Test
    public void permissionResultOnlyAnswersItsOwnRequest() {
        MainActivity game = open(true, true);
        List<String> answers = new ArrayList<>();
        PermissionManager.askForPermission(game, "android.permission.CAMERA", new PermissionCallback() {
            public void permissionGranted() { answers.add("granted"); }
            public void permissionRefused() { answers.add("refused"); }
        });
        int code = shadowOf(game).getLastRequestedPermission().requestCode;
        String[] cam = {"android.permission.CAMERA"};
        // A result carrying another request code must reach no callback.
        game.onRequestPermissionsResult(code + 1, cam, new int[]{0});
        assertTrue(answers.isEmpty());
        game.onRequestPermissionsResult(code, cam, new int[]{-1});
        // A second answer for the same code is dropped, so each request reports at most once.
        game.onRequestPermissionsResult(code, cam, new int[]{0});
        assertEquals(List.of("refused"), answers);
    }

    @Test
    public void initStoresServerDataAndTellsListeners() throws Exception {
        // The init answer's flag is set before start; with this value the SDK must store
        // showFloatView as "true".
        server.setInitFlag(0x200);
        listen();
        startGame();
        MLSDK sdk = MLSDK.getInstance();
        assertEquals(server.getPublicKey(), sdk.getPublicKey());
        assertTrue(sdk.getExtInfo().startsWith("sid="));
        // The time value kept from init must lie within a minute of zero.
        assertTrue(Math.abs(sdk.getCurTime()) < 60000);
        assertEquals("true", prefs().getString("showFloatView", ""));
        // The listener's init result carries the extension, which includes the server's public
        // key.
        assertTrue(((MLInitResult) heard.get("onInitResult")).getExtension().contains(server.getPublicKey()));
    }

    @Test
    public void updateAnswerDownloadsPackageOnConfirm() throws Exception {
        server.setInitResult(301);
        open(true, true);
        // The update dialog comes from the background init, so the test waits until it and its
        // confirm button exist.
        waitUntil(() -> latestDialog() != null && view(latestDialog(), "ml_dialog_positive") != null);
        view(latestDialog(), "ml_dialog_positive").performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = started();
        // Once the download is done, the SDK starts an ACTION_VIEW intent typed as an Android
        // package.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getCacheDir(), "ml_update.apk");
        assertEquals("stand-in update package\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void initErrorShowsWarningAndRetryInits() throws Exception {
        server.setInitResult(500);
        open(true, true);
        waitUntil(() -> latestDialog() != null);
        assertEquals("init fail：初始化失败 code:500", msg(latestDialog()));
        // The server answers 200 from here on, so the retry from the dialog's positive button
        // completes init.
        server.setInitResult(200);
        view(latestDialog(), "ml_dialog_positive").performClick();
        waitUntil(() -> MLSDK.getInstance().getPublicKey() != null);
    }

    @Test
    public void initFailuresGiveWarningTextsAndExit() throws Exception {
        MainActivity game = startGame();
        // Each pair is a raw init answer and the warning text expected for it. null and a
        // space-padded "null" both count as no result. Host lookup failures and connect timeouts
        // get their own texts, and other sdkerror1 messages are shown as they are. A 200 answer
        // without the expected data fails parsing.
        String[][] cases = {{null, "result is null"}, {" null ", "result is null"},
                {"sdkerror1:Unable to resolve host \"x\"", "dns解析失败,请检查网络后重试"},
                {"sdkerror1:connect timed out", "连接超时，请检查网络后重试"},
                {"sdkerror1:Connection refused", "sdkerror1:Connection refused"},
                {"{\"result\":200,\"data\":{}}", "init fail：数据解析失败"}};
        for (String[] c : cases) {
            MLSDK.getInstance().postInit(c[0]);
            // postInit shows its dialog through the main looper, so the looper is drained before
            // the message is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], msg(latestDialog()));
        }
        // Clicking the last warning's negative button must make exitBlocked report true, and the
        // game must then be finishing.
        assertTrue(exitBlocked(() -> view(latestDialog(), "ml_dialog_negative").performClick()));
        assertTrue(game.isFinishing());
    }

    @Test
    public void singleDigitChannelInitsAndVerifies() throws Exception {
        // A one-digit channel id must still init and allow login; real-name checks are off, so
        // login ends without that step.
        configure("ML_Channel", "5");
        server.setRealNameRequired(false);
        startGame();
        login("tester05", "secret123");
    }

    @Test
    public void verifiedGuestGetsTokenPromptAndRealNameScreen() throws Exception {
        configure("ML_Channel", "1000133");
        listen();
        startGame();
        login("guest01", "secret123");
        // The proxy from listen() recorded the token as the first argument of onAuthResult.
        MelreDorToken token = (MelreDorToken) heard.get("onAuthResult");
        assertTrue(token.isSuc());
        assertEquals(token.getToken(), MLSDK.getInstance().getAccessToken());
        Dialog guest = latestDialog();
        assertTrue(guest.isShowing() && view(guest, "ml_dialog_positive") != null);
        // The real-name screen is started from login while the guest dialog stays open; that
        // dialog's positive button then opens the registration screen.
        Intent realName = started();
        assertEquals(RealNameActivity.class.getName(), realName.getComponent().getClassName());
        assertEquals("login", realName.getStringExtra("fromActivity"));
        view(guest, "ml_dialog_positive").performClick();
        assertEquals(AccountRegist.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void heartbeatFollowsIntervalThenForcesExit() throws Exception {
        server.setRealNameRequired(false);
        server.setPingNextMillis(300);
        MainActivity game = startGame();
        login("tester01", "secret123");
        MLUserExtraData role = new MLUserExtraData();
        for (String kv : new String[]{"eventName=enterGame", "serverId=1", "serverName=S1", "roleId=9", "roleName=R"}) {
            role.setParam(kv.split("=")[0], kv.split("=")[1]);
        }
        UMLUser.getInstance().submitExtraData(role);
        MLSDK sdk = MLSDK.getInstance();
        // The 300 ms interval from the ping answer must be taken over before the server switches
        // to the forced-exit answer.
        waitUntil(() -> sdk.pingInterval == 300);
        server.setPingResult(302);
        server.setPingCloseFlag(true);
        waitUntil(() -> latestDialog() instanceof AlertDialog);
        AlertDialog a = (AlertDialog) latestDialog();
        assertEquals("根据防沉迷规定，您当前不能继续游戏。", shadowOf(a).getMessage().toString());
        assertEquals("退出游戏", a.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // With the close flag set, the only button exits: exitBlocked must report true and the
        // game must be finishing.
        assertTrue(exitBlocked(() -> a.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertTrue(game.isFinishing());
    }

    @Test
    public void pingAnswers() throws Exception {
        MainActivity game = startGame();
        MLSDK sdk = MLSDK.getInstance();
        sdk.http_Ping("not json");
        // An answer that is not JSON leaves the interval at 180000 ms.
        assertEquals(180000L, sdk.pingInterval);
        sdk.http_Ping("{\"result\":200,\"data\":{\"nextPing\":4000}}");
        assertEquals(4000L, sdk.pingInterval);
        // A 301 answer opens the notice page with the url and title taken from data.
        sdk.http_Ping("{\"result\":301,\"data\":{\"url\":\"http://n.example/a\",\"title\":\"公告\"}}");
        Intent notice = started();
        assertEquals(NetMessageActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("http://n.example/a", notice.getStringExtra("url"));
        assertEquals("公告", notice.getStringExtra("title"));
        sdk.http_Ping("{\"result\":302,\"msg\":\"m\",\"data\":{\"title\":\"t\",\"closeFlag\":false}}");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog a = (AlertDialog) latestDialog();
        assertEquals("我知道了", a.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // A 302 answer with closeFlag false only dismisses: the button closes the dialog and
        // neither exits nor finishes the game.
        assertFalse(exitBlocked(() -> a.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertFalse(a.isShowing() || game.isFinishing());
    }
}
