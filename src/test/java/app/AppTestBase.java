package app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.iceberg.qszc.solnomex.MainActivity;
import com.melredor.sdk.MLSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import app.account.util.ResourceUtil;
import stubs.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the app's tests: a fresh stand-in server for each test, the app's singletons
 * dropped after it, and the few steps a user or the host takes (agree, grant, wait, open the next
 * screen, log in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
    }

    @After
    public void resetApp() throws Exception {
        server.stop();
        String[][] statics = {
                {"com.melredor.sdk.MLSDK", "instance"}, {"com.melredor.sdk.plugin.UMLUser", "_instance"},
                {"com.melredor.MelreDorPay", "instance"}, {"com.melredor.sdk.solnomex.ManweiSDK", "instance"},
                {"com.melredor.sdk.ball.FloatingView", "instance"}, {"com.melredor.sdk.MLPluginFactory", "instance"}};
        for (String[] s : statics) {
            setStatic(Class.forName(s[0]), s[1], null);
        }
        setStatic(app.account.util.ImageUtil.class, "lastClickTime", 0L);
        setStatic(com.solnomex.utils.MLSdkUtils.class, "lastLoginTime", 0L);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Changes one entry of the shipped SDK config for this test. */
    @SuppressWarnings("unchecked")
    protected static void configure(String key, String value) throws Exception {
        Field f = MLSDK.getInstance().getSDKParams().getClass().getDeclaredField("configs");
        f.setAccessible(true);
        ((Map<String, String>) f.get(MLSDK.getInstance().getSDKParams())).put(key, value);
    }

    /** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openStarted(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        assertTrue("started " + intent.getComponent(), cls.getName().equals(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        onTop(activity);
        return activity;
    }

    /** The host's task list, with this screen on top, as ActivityManager reports it. */
    protected static void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    protected static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(ResourceUtil.getResId(activity, "R.id." + name));
    }

    protected static <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtil.getResId(dialog.getContext(), "R.id." + name));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The game screen as the user reaches it: privacy agreed, permissions granted, SDK init done. */
    protected MainActivity startGame() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("AccountVists", 0).edit()
                .putBoolean("isAllowService", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        onTop(game);
        waitUntil(() -> MLSDK.getInstance().getPublicKey() != null);
        return game;
    }

    /** Logs in on the account screen, as a user with that account does, and waits for the token check. */
    protected void login(String user, String password) throws Exception {
        server.addAccount(user, password);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Thread.sleep(1001);
        com.melredor.sdk.plugin.UMLUser.getInstance().login();
        Activity login = openStarted(com.solnomex.account.Login.class);
        ((EditText) view(login, "edt_login_username")).setText(user);
        ((EditText) view(login, "edt_login_password")).setText(password);
        Thread.sleep(1001);
        view(login, "btn_login_submit").performClick();
        waitUntil(() -> MLSDK.getInstance().getUToken() != null && MLSDK.getInstance().getUToken().isSuc());
    }

    /** The WebView a screen shows as its whole content (the game page on the game screen). */
    protected static android.webkit.WebView gamePage(Activity game) {
        return (android.webkit.WebView) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The game page navigates to url, as the WebView hands it to its client; true when the client took it. */
    protected static boolean pageRequest(MainActivity game, String url) {
        android.webkit.WebView web = gamePage(game);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** Runs the click; true when it tried to end the JVM (stopped here). */
    protected static boolean exitBlocked(Runnable click) {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission perm) { }
            public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            click.run();
            shadowOf(Looper.getMainLooper()).idle();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(null);
        }
    }
}
