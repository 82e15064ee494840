/*
 * Checks the SDK's HTTP helpers: request signing, query-string encoding and how the device id is
 * chosen. Each test first starts the game through the shared base. Signatures are checked two
 * ways, against a local MD5 of the expected string and by the test server's own check of the init
 * request. Device ids are read back from getImei and from the AccountVists preferences.
 */
package com.melredor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.iceberg.qszc.solnomex.MainActivity;
import com.melredor.sdk.plugin.UMLUser;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.PhoneIUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.AppTestBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MLHttpUtilsTest extends AppTestBase {
    private static String md5(String s) throws Exception {
        // The "%032x" format pads with leading zeros, so a digest whose top byte is small still
        // gives 32 hex digits. BigInteger(1, ...) keeps the value non-negative.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /**
     * Posts channelId to the init path with the given headers and returns the JSON "result" code:
     * 200 when the server accepts the signature, 403 when it does not.
     */
    private static int postInit(Map<String, String> head) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("channelId", "1000102");
        String res = MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL() + "/v2/init", p, head);
        return new JSONObject(res).getInt("result");
    }

    @Test
    public void serverAcceptsAppSignAndRejectsBadOne() throws Exception {
        startGame();
        // The SDK's own init during startGame must not have been refused for its signature.
        assertTrue(server.getLog().stream().noneMatch(l -> l.contains("bad X-App-Sign")));
        Map<String, String> head = MLHttpUtils.getHeaderParams();
        Map<String, String> p = new HashMap<>();
        p.put("channelId", "1000102");
        head.put("X-App-Sign", MLHttpUtils.Sign(p, head, MLSDK.getInstance().getAppKey()));
        assertEquals(200, postInit(head));
        // Changing a header after signing must make the server refuse, which shows that header
        // values enter the signature.
        head.put("X-App-OS", "iOS");
        assertEquals(403, postInit(head));
    }

    @Test
    public void signSortsSkipsEmptyAndHashes() throws Exception {
        startGame();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("e", "");
        params.put("n", null);
        params.put("x-app-c", "9");
        Map<String, String> app = new LinkedHashMap<>();
        app.put("X-App-C", " 3 ");
        app.put("X-App-E", "");
        // Trace: params b and a sort to a=1&b=2, and e (empty) and n (null) drop out. Header
        // X-App-C comes in lower-cased as x-app-c, with " 3 " trimmed to 3, and replaces the
        // param's 9. The empty X-App-E drops out, and the key is appended bare after a final "&".
        assertEquals(md5("a=1&b=2&x-app-c=3&key"), MLHttpUtils.Sign(params, app, "key"));
    }

    @Test
    public void queryStringEncodesLikeUrls() throws Exception {
        startGame();
        MLUserExtraData role = new MLUserExtraData();
        for (String[] kv : new String[][]{{"eventName", "upgrade"}, {"serverId", "1"}, {"serverName", "一 区"},
                {"roleId", "9"}, {"roleName", "a b+c&d"}, {"roleLevel", "5"}}) {
            role.setParam(kv[0], kv[1]);
        }
        UMLUser.getInstance().submitExtraData(role);
        String kf = RuntimeEnvironment.getApplication().getSharedPreferences("AccountVists", 0).getString("hwkfdata", "");
        String xf = MLSDK.getInstance().getXFData();
        for (String q : new String[]{kf, xf}) {
            // Spaces must become %20, not "+", and "+" and "&" inside values must be escaped so
            // they are not read as separators. The server name goes out as UTF-8 percent escapes.
            assertTrue(q, q.contains("roleName=a%20b%2Bc%26d") && q.contains("serverName=%E4%B8%80%20%E5%8C%BA"));
            assertTrue(q, q.contains("accessToken=") && !q.contains("eventName"));
        }
        assertTrue(kf.contains("gameType=%E4%BC%91%E9%97%B2") && kf.contains("gameId=10001") && kf.contains("channelId=1000102"));
    }

    @Test
    public void deviceIdByChannel() throws Exception {
        MainActivity game = startGame();
        MLSDK sdk = MLSDK.getInstance();
        SharedPreferences prefs = game.getSharedPreferences("AccountVists", 0);
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei(0, "866000000000001");
        assertEquals("866000000000001", sdk.getImei(game));
        shadowOf(tm).setImei(0, null);
        PhoneIUtils.setMsaId("oaid-1");
        try {
            assertEquals("oaid-1", sdk.getImei(game));
        } finally {
            // The MSA id is static, so it is cleared even when the assertion fails, keeping it
            // away from later tests.
            PhoneIUtils.setMsaId(null);
        }
        configure("ML_Channel", "1000146");
        // Channel 1000146 takes the advertising-id path. The SDK fills adVertisingId in the
        // background, so the test waits for that before overwriting it.
        waitUntil(() -> sdk.adVertisingId != null);
        sdk.adVertisingId = "";
        String custom = sdk.getImei(game);
        assertEquals(custom, prefs.getString("customDeviceId", ""));
        assertEquals(custom, sdk.getImei(game));
        sdk.adVertisingId = "38400000-8cf0-11bd-b23e-10b96e40000d";
        String adId = sdk.getImei(game);
        // A real advertising id gives an id that starts with "35" and ends with the id's last
        // group. It is saved as deviceAdId and stays the same across calls.
        assertTrue(adId.startsWith("35") && adId.endsWith("10b96e40000d"));
        assertEquals(adId, prefs.getString("deviceAdId", ""));
        assertEquals(adId, sdk.getImei(game));
    }
}
