/*
 * Checks the floating ball: it appears after the game page reports entering the game and hides
 * while the user centre opened from it is on screen. It returns once that screen is torn down. The
 * centre's URL must end with the SDK's XF query string, including the role id the page sent.
 */
package com.melredor.sdk.ball;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.iceberg.qszc.solnomex.MainActivity;
import com.melredor.sdk.MLSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatingViewTest extends AppTestBase {
    @Test
    public void ballAfterEnterGameOpensCenterAndHidesMeanwhile() throws Exception {
        MainActivity game = startGame();
        pageRequest(game, "h5sdk://player/extradata?type=enterGame&playerId=r19&playerName=hero&serverId=s1"
                + "&serverName=S1&playerLv=3&playerVipLv=1&playerCTime=100");
        waitUntil(() -> FloatingView.get(game).getView() != null);
        FloatingMagnetView ball = FloatingView.get(game).getView();
        assertTrue(ball.isShown());
        // Clears earlier starts so the next started intent is the one from the ball click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ball.performClick();
        assertEquals(View.GONE, ball.getVisibility());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XFCenterActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<XFCenterActivity> center = Robolectric.buildActivity(XFCenterActivity.class, next).setup();
        String url = shadowOf((WebView) view(center.get(), "ml_net_webview")).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/v3/uc/center?" + MLSDK.getInstance().getXFData()) && url.contains("roleId=r19"));

        view(center.get(), "ml_net_back").performClick();
        assertTrue(center.get().isFinishing());
        center.pause().stop().destroy();
        // The ball must be visible again once the centre has gone through pause, stop and destroy.
        assertEquals(View.VISIBLE, ball.getVisibility());
    }
}
