/*
 * Checks the role data that the game page sends in extradata requests after a login. An enterGame
 * request is reported to the stub server once, and its role id is kept in the AccountVists
 * preferences; the floating view and a server ping follow. A kf request opens the customer service
 * screen on a kf address that carries that role id, and sends no further role report.
 */
package app.sdk;

import android.webkit.WebView;
import android.widget.TextView;

import com.iceberg.qszc.solnomex.MainActivity;
import com.melredor.CustomerServiceActivity;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.ball.FloatingView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkBridgeTest extends AppTestBase {
    /**
     * These are the role fields every extradata request carries; the server's report names two of
     * them roleId and roleName.
     */
    private static final String ROLE = "&playerId=r15&playerName=hero&serverId=s1&serverName=S1&playerLv=3&playerVipLv=1";

    @Test
    public void pageRoleDataIsReportedCachedAndOpensService() throws Exception {
        server.setRealNameRequired(false);
        MainActivity game = startGame();
        login("tester15", "secret123");
        assertTrue(pageRequest(game, "h5sdk://player/extradata?type=enterGame&playerCTime=100" + ROLE));
        waitUntil(() -> server.getRoleReports().size() == 1);
        Map<String, String> report = server.getRoleReports().get(0);
        assertEquals("enterGame", report.get("eventName"));
        assertEquals("r15", report.get("roleId"));
        assertEquals("hero", report.get("roleName"));
        assertEquals("r15", RuntimeEnvironment.getApplication().getSharedPreferences("AccountVists", 0)
                .getString("roleId", ""));
        waitUntil(() -> FloatingView.get(MLSDK.getInstance().getContext()).getView() != null);
        // Waits for the SDK to ping the server's gameEvent endpoint once the game is entered.
        waitUntil(() -> server.getLog().toString().contains("/gameEvent/Ping"));

        pageRequest(game, "h5sdk://player/extradata?type=kf" + ROLE);
        CustomerServiceActivity kf = openStarted(CustomerServiceActivity.class);
        assertEquals("客服中心", ((TextView) view(kf, "ml_net_title")).getText().toString());
        String url = shadowOf((WebView) view(kf, "ml_net_webview")).getLastLoadedUrl();
        assertTrue(url, url.contains("/v3/uc/kf?") && url.contains("roleId=r15"));
        // The kf request added no role report.
        assertEquals(1, server.getRoleReports().size());
    }
}
