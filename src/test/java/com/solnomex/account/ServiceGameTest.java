package com.solnomex.account;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.melredor.sdk.ball.XFCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import app.AppTestBase;
import stubs.server.StubServer;

import static com.solnomex.account.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ServiceGameTest extends AppTestBase {

    /** A WebView that, as on a phone, throws when called off the UI thread. */
    @Implements(WebView.class)
    public static class UiThreadWebView extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("WebView called on thread " + Thread.currentThread().getName());
            }
            super.loadUrl(url);
        }
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    @Config(shadows = UiThreadWebView.class)
    public void agreementPageHandlesLinksAndJsBridge() throws Exception {
        startGame();
        ServiceGame page = open("btn_user_service", ServiceGame.class);
        WebView web = view(page, "service_webview");
        ShadowWebView shadow = shadowOf(web);
        assertEquals(StubServer.SDK_URL + "/v3/uc/agreement?channelId=1000102", shadow.getLastLoadedUrl());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/help"));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/help", view.getDataString());
        Object bridge = shadow.getJavascriptInterface("JavaBind");
        Method call = bridge.getClass().getMethod("toDoHttp_https", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "no.such.Page");
        assertEquals("javascript:webViewErr(\"no.such.Page\")", shadow.getLastLoadedUrl());
        // The page opens the account screens by name, no other screen of the app.
        String other = XFCenterActivity.class.getName();
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, other));
        Thread bridgeThread = new Thread(() -> {
            try {
                call.invoke(bridge, other);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next());
        assertEquals("javascript:webViewErr(\"" + other + "\")", shadow.getLastLoadedUrl());
        call.invoke(bridge, SmsLogin.class.getName());
        assertEquals(SmsLogin.class.getName(), next().getComponent().getClassName());
        assertTrue(page.isFinishing());
        ServiceGame privacy = Robolectric.buildActivity(ServiceGame.class,
                new Intent(page, ServiceGame.class).putExtra("from", "privacy")).setup().get();
        assertEquals(StubServer.SDK_URL + "/v3/uc/privacy?channelId=1000102",
                shadowOf((WebView) view(privacy, "service_webview")).getLastLoadedUrl());
        click(privacy, "ml_btn_service_cancel");
        assertTrue(privacy.isFinishing());
    }
}
