package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSplashActivity;

import org.junit.Test;
import stubs.server.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sdk.SdkBridge;

/**
 * Starts the app the way a user does, in the Robolectric host: the launcher, then every screen the
 * app opens itself. The host only plays the user's part where the system would ask the user:
 * it agrees to the privacy dialog and allows the permissions the app asks for. It types and clicks
 * nothing else. At the end it saves the screen to target/start-screen.png and prints what it shows.
 *
 * Not a test (the name does not end in Test); run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** How long the app is left to run, in steps of STEP_MS (real and host time). */
    private static final int STEPS = 100;
    private static final long STEP_MS = 100L;

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private final List<Dialog> agreedDialogs = new ArrayList<>();

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer().start();

        screens.add(Robolectric.buildActivity(MLSplashActivity.class).setup());
        log("started " + MLSplashActivity.class.getName());
        for (int i = 0; i < STEPS; i++) {
            step();
        }

        Activity top = top();
        File out = new File("target/start-screen.png");
        saveScreen(top, out);
        System.out.println("==== screen after start ====");
        System.out.println("activity: " + top.getClass().getName());
        printTexts(top.getWindow().getDecorView(), "  ");
        for (Dialog dialog : showingDialogs()) {
            System.out.println("dialog: " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        System.out.println("sdk init done: " + (MLSDK.getInstance().getPublicKey() != null)
                + ", SdkBridge.sdkReady: " + SdkBridge.sdkReady);
        System.out.println("screenshot: " + out.getAbsolutePath());
        server.stop();
    }

    /** Lets time pass, then plays the host: answers the user's questions and opens started screens. */
    private void step() throws Exception {
        Thread.sleep(STEP_MS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        agreePrivacy();
        allowPermissions();
        followScreens();
    }

    /** The user agrees to the privacy dialog (the button named ml_privacy_agree). */
    private void agreePrivacy() {
        Application app = RuntimeEnvironment.getApplication();
        int agreeId = app.getResources().getIdentifier("ml_privacy_agree", "id", app.getPackageName());
        for (Dialog dialog : showingDialogs()) {
            View agree = agreeId == 0 ? null : dialog.findViewById(agreeId);
            if (agree != null && !agreedDialogs.contains(dialog)) {
                agreedDialogs.add(dialog);
                log("user agrees to the privacy dialog");
                agree.performClick();
            }
        }
    }

    /** The user allows what the top screen asked for. */
    private void allowPermissions() {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || answered.contains(request)) {
            return;
        }
        answered.add(request);
        log("user allows " + Arrays.toString(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Opens the screens the app started and closes the ones it finished, as the system would. */
    @SuppressWarnings("unchecked")
    private void followScreens() throws Exception {
        for (int guard = 0; guard < 10; guard++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null) {
                    log("not opened (no screen of the app): " + next);
                    continue;
                }
                Class<?> cls = Class.forName(next.getComponent().getClassName());
                if (!Activity.class.isAssignableFrom(cls)) {
                    continue;
                }
                ActivityController<? extends Activity> previous = screens.get(screens.size() - 1);
                previous.pause();
                screens.add(Robolectric.buildActivity((Class<? extends Activity>) cls, next).setup());
                log("opened " + cls.getName());
                if (previous.get().isFinishing()) {
                    previous.stop().destroy();
                    screens.remove(previous);
                } else {
                    previous.stop();
                }
                continue;
            }
            ActivityController<? extends Activity> current = screens.get(screens.size() - 1);
            if (current.get().isFinishing() && screens.size() > 1) {
                current.pause().stop().destroy();
                screens.remove(current);
                log("closed " + current.get().getClass().getName());
                screens.get(screens.size() - 1).restart().resume();
                continue;
            }
            return;
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    private static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** Draws the screen and the dialogs over it (dimmed, centred) into one PNG. */
    private static void saveScreen(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        layoutIfNeeded(root, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFFFFF);
        root.draw(canvas);
        for (Dialog dialog : showingDialogs()) {
            View decor = dialog.getWindow().getDecorView();
            layoutIfNeeded(decor, w, h);
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((w - decor.getWidth()) / 2f, (h - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void layoutIfNeeded(View view, int w, int h) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    /** Prints the texts a user can see (hints of empty fields in brackets) and what web pages show. */
    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println(indent + "[web page] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(indent + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println(indent + "[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void log(String msg) {
        System.out.println("[start] " + msg);
    }
}
