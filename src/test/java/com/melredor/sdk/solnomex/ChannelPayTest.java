/*
 * Tests ManweiSDK's payment and attribution flow with the TouTiao_* keys configured. The game page
 * asks to pay through an h5sdk URL; the SDK then creates an order, opens the pay page and queues
 * the order. A background order check polls the server until each order is paid or dropped, and
 * paid orders lead to attribution records, AppLog events and server notices. The SDK keeps its
 * timer, pending orders, flags and caches in static or singleton state, so resetChannel restores
 * them after each test. checkPass wakes the sleeping check thread so tests need not wait out its
 * delay.
 */
package com.melredor.sdk.solnomex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.melredor.NetMessageActivity;
import com.melredor.sdk.utils.PhoneIUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelPayTest extends AppTestBase {
    /**
     * The game's WebView, set by startWithTouTiao; pay sends its URL through it, so pay may only
     * run after that.
     */
    private WebView web;

    @After
    public void resetChannel() throws Exception {
        // The SDK singleton outlives each test, so its timer, queue and check thread are stopped
        // and its static flags set back to their starting values.
        ManweiSDK sdk = ManweiSDK.getInstance();
        if (sdk.timer != null) {
            sdk.timer.cancel();
        }
        sdk.pendingOrders.clear();
        Thread t = sleepingOrderCheck();
        if (t != null) {
            t.interrupt();
        }
        ManweiSDK.isContainTouTiao = false;
        ManweiSDK.isServcePayReport = true;
        ManweiSDK.extCache.clear();
        AppLog.events.clear();
        AppLog.onOaid(null);
        PhoneIUtils.setMsaId(null);
    }

    /** The game with TouTiao attribution on, logged in as a freshly registered user. */
    private Activity startWithTouTiao(String bid) throws Exception {
        // The keys are configured before startGame so the SDK sees them during start-up.
        configure("TouTiao_channle", "toutiao");
        configure("TouTiao_appid", "123");
        configure("TouTiao_gameName", "game");
        configure("BId", bid);
        server.setRealNameRequired(false);
        Activity game = startGame();
        web = gamePage(game);
        login("tester01", "secret123");
        onTop(game);
        return game;
    }

    /** The game page asks to pay; returns the order the server made. */
    private String pay(String itemId, int price) throws Exception {
        // The server's order count is taken before the request, so the first order added after it
        // is the new one; this holds only while one request makes one order.
        int before = server.getOrderIds().size();
        int pending = ManweiSDK.getInstance().pendingOrders.size();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "h5sdk://player/pay?serverId=s1&serverName=S1"
                + "&playerName=hero&playerLv=12&playerId=r9&playerRestOfCoin=5&itemPrice=" + price
                + "&itemId=" + itemId + "&itemName=gem&paymentDes=gems&playerVipLv=2&extension=ext");
        // The order is queued off the calling thread, so the wait ends once the queue has grown.
        waitUntil(() -> ManweiSDK.getInstance().pendingOrders.size() > pending);
        return server.getOrderIds().get(before);
    }

    private Map<String, String> notice(String event) {
        return server.getNotices().stream().filter(n -> event.equals(n.get("eventName"))).findFirst().orElse(null);
    }

    private int pings() {
        return (int) server.getLog().stream().filter(l -> l.startsWith("POST api.example/v1/ping")).count();
    }

    private int checks() {
        int n = 0;
        for (String line : server.getLog()) {
            // Only lines that start with POST, end with "]" and name the check path count, one per
            // order checked.
            n += line.startsWith("POST") && line.endsWith("]") && line.contains("/payment/pay/checkorder") ? 1 : 0;
        }
        return n;
    }

    /** The order check's thread when it sleeps between passes, else null. */
    private static Thread sleepingOrderCheck() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] s = e.getValue();
            // A thread counts when its top frame is a sleep call and any frame belongs to a class
            // whose name ends in OrderCheckTask.
            if (s.length > 0 && s[0].getMethodName().startsWith("sleep")
                    && Arrays.stream(s).anyMatch(f -> f.getClassName().endsWith("OrderCheckTask"))) {
                return e.getKey();
            }
        }
        return null;
    }

    /** Wakes the order check from its sleep and waits until its next pass made that many requests. */
    private void checkPass(int requests) throws Exception {
        // Example: with checks() at 5 and two orders pending, checkPass(2) waits until the count
        // reaches 7.
        int target = checks() + requests;
        waitUntil(() -> {
            Thread t = sleepingOrderCheck();
            if (t != null && checks() < target) {
                // The interrupt ends the sleep early so the next pass starts now; it is sent only
                // while the pass has not yet made its requests.
                t.interrupt();
            }
            // The pass counts as done when its requests are in and either the thread sleeps again
            // or no orders remain to check.
            return checks() >= target && (t != null || ManweiSDK.getInstance().pendingOrders.isEmpty());
        });
    }

    private static boolean hasEvent(String prefix) {
        // The list's lock is held while iterating, since the SDK may add events from its own
        // threads.
        synchronized (AppLog.events) {
            for (String e : AppLog.events) {
                if (e.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void payFromGamePage() throws Exception {
        startWithTouTiao("ywss");
        String orderId = pay("gem60", 600);
        assertEquals("gem60", server.getOrderParams(orderId).get("productId"));
        assertEquals("r9", server.getOrderParams(orderId).get("roleId"));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NetMessageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/payment/pay/page?orderId=" + orderId));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("onH5PayResult"));

        // An unpaid order stays queued after a pass and yields no attribution record.
        checkPass(1);
        assertEquals(1, ManweiSDK.getInstance().pendingOrders.size());
        assertTrue(server.getAttributionRecords().isEmpty());

        server.markPaid(orderId);
        checkPass(1);
        waitUntil(() -> !server.getAttributionRecords().isEmpty() && hasEvent("purchase"));
        assertTrue(ManweiSDK.getInstance().pendingOrders.isEmpty());
        Map<String, String> record = server.getAttributionRecords().get("R1");
        assertEquals(orderId, record.get("orderId"));
        assertEquals("600", record.get("amount"));
        waitUntil(() -> "1".equals(server.getAttributionRecords().get("R1").get("state")) && notice("logPay") != null);
        // The record keeps the price as sent, 600, while the notice reports 6, that is 600 divided
        // by 100.
        assertEquals("6", notice("logPay").get("amount"));

        // A pay request without the coin count is refused with a message.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "h5sdk://player/pay?itemPrice=600&playerLv=12&itemId=gem60");
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touTiaoAttribution() throws Exception {
        startWithTouTiao("ywss");
        // The TouTiao_appid and TouTiao_channle values must appear in the init log line.
        assertTrue(ShadowLog.getLogsForTag("TeaLog1.0").stream().anyMatch(l -> l.msg.contains("init appId=123 channel=toutiao")));
        AppLog.onOaid("oaid-7");
        assertEquals("oaid-7", PhoneIUtils.getMsaId());

        waitUntil(() -> hasEvent("register") && notice("logRegister") != null);
        assertEquals(ManweiSDK.currentDateInt(System.currentTimeMillis()),
                RuntimeEnvironment.getApplication().getSharedPreferences("AccountVists", 0).getInt("registerTime", 0));
        assertEquals("1000102", notice("logRegister").get("channelId"));

        ManweiSDK sdk = ManweiSDK.getInstance();
        assertTrue(sdk.timer != null);
        // Running the timer task once sends the first ping; the next is sent only after nextPing
        // ms of main looper time pass.
        new SdkTimerTask(sdk).run();
        waitUntil(() -> pings() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ManweiSDK.nextPing));
        waitUntil(() -> pings() == 2);
    }

    @Test
    public void gameReportsPayWhenServerDoesNot() throws Exception {
        startWithTouTiao("ywss");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AccountVists", 0);
        ManweiSDK.isServcePayReport = false;
        server.markPaid(pay("gem60", 600));
        // With isServcePayReport off, the game side must report this payment itself.
        checkPass(1);
        // The server's report of that pay turns isServcePayReport on again when it comes back.
        waitUntil(() -> "true".equals(prefs.getString("payReport", "")) && server.getAttributionRecords().containsKey("R1")
                && "1".equals(server.getAttributionRecords().get("R1").get("state"))
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);

        // The second payment runs under another BId; afterwards Charge and Charge1 must both hold
        // 600 + 1200 = 1800.
        configure("BId", "ywss_sbxg10_a");
        ManweiSDK.isServcePayReport = false;
        server.markPaid(pay("gem120", 1200));
        checkPass(1);
        // The paid message may reach the main looper after the check; each wait lets 80 s pass.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
            return prefs.getInt("Charge1", 0) == 1800;
        });
        assertEquals(1800, prefs.getInt("Charge", 0));
    }

    @Test
    public void orderCheckDropsPaidAndStaleOrders() throws Exception {
        startWithTouTiao("ywss");
        String first = pay("gem60", 600);
        server.markPaid(pay("gem120", 1200));
        String third = pay("gem300", 3000);
        List<OrderFind> pending = ManweiSDK.getInstance().pendingOrders;
        // First pass: three checks. The paid second order is dropped, and the first and third stay
        // in their order.
        checkPass(3);
        assertEquals(Arrays.asList(first, third), Arrays.asList(pending.get(0).getOrderId(), pending.get(1).getOrderId()));
        // Passes 2 to 24 each check the two remaining orders, which leaves the third order's count
        // at 24.
        for (int i = 2; i <= 24; i++) {
            checkPass(2);
        }
        assertEquals(24, pending.get(1).getCount());
        // The 25th pass drops both, giving 3 + 23 × 2 + 2 = 51, that is 3 + 24 × 2, checks in all.
        checkPass(2);
        assertTrue(pending.isEmpty());
        assertEquals(3 + 24 * 2, checks());
    }

    @Test
    public void leiChongPriceFromBid() {
        // A BId with no number after sbxg, as in ywss or ywss_sbxg_a, gives 1000; "sbxg25" gives
        // 25 × 100 = 2500.
        assertEquals(1000, ManweiSDK.getLeiChongPrice("ywss"));
        assertEquals(1000, ManweiSDK.getLeiChongPrice("ywss_sbxg_a"));
        assertEquals(2500, ManweiSDK.getLeiChongPrice("ywss_sbxg25_a"));
    }
}
