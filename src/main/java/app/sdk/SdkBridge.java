/*
 * Static bridge from the H5 game to the account and payment SDKs. The game's requests arrive as
 * URIs, whose query parameters are read with getQueryParam and turned into SDK calls. Login,
 * logout, the account center and payment are posted to mainActivity's UI thread, so setActivity
 * must be called with a live activity before any of them. submitExtraData instead calls the SDK on
 * whatever thread invokes it.
 */
package app.sdk;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.game.ywss.ms.R;
import com.melredor.MelreDorPay;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.plugin.UMLUser;

public class SdkBridge {
    /**
     * Shared by every method here; it stays null until setActivity runs.
     */
    public static Activity mainActivity = null;
    public static boolean sdkReady = false;

    public static Activity getActivity() {
        return mainActivity;
    }

    /**
     * A missing parameter comes back as an empty string instead of null, so callers can use equals
     * without a null check; parseInt still throws on the empty string.
     */
    public static String getQueryParam(Uri uri, String key) {
        String param = uri.getQueryParameter(key);
        if (param == null) {
            return "";
        }
        return param;
    }

    public static void setActivity(Activity activity) {
        mainActivity = activity;
    }

    public static boolean isAccountCenterSupported() {
        return UMLUser.getInstance().isSupport("showAccountCenter");
    }

    public static void showAccountCenter() {
        // Support is checked on the calling thread and only the display call is posted, so nothing
        // is queued when the feature is absent.
        if (UMLUser.getInstance().isSupport("showAccountCenter")) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UMLUser.getInstance().showAccountCenter();
                }
            });
        }
    }

    public static void login() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UMLUser.getInstance().login();
            }
        });
    }

    public static void logout() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UMLUser.getInstance().logout();
            }
        });
    }

    /**
     * All values are read on the calling thread and held in finals, which the UI-thread runnable
     * below captures.
     */
    public static void pay(Uri uri) {
        final String serverId = getQueryParam(uri, "serverId");
        final String playerName = getQueryParam(uri, "playerName");
        final String playerLv = getQueryParam(uri, "playerLv");
        final String playerId = getQueryParam(uri, "playerId");
        final String amount = getQueryParam(uri, "Payamount");
        final String playerRestOfCoin = getQueryParam(uri, "playerRestOfCoin");
        final String extension = getQueryParam(uri, "extension");
        final String itemPrice = getQueryParam(uri, "itemPrice");
        final String itemId = getQueryParam(uri, "itemId");
        final String itemName = getQueryParam(uri, "itemName");
        final String paymentDes = getQueryParam(uri, "paymentDes");
        final String serverName = getQueryParam(uri, "serverName");
        final String playerVipLv = getQueryParam(uri, "playerVipLv");
        final String noticeUrl = getQueryParam(uri, "noticeUrl");
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MLPayParams mlPayParams = new MLPayParams();
                    // One unit is always bought, priced in CNY. Only the coin count, price and
                    // role level are parsed as integers; the VIP level and ids stay strings. For
                    // example, itemPrice=600 and playerLv=35 give price 600 and role level 35,
                    // while an empty itemPrice throws and reaches the catch.
                    mlPayParams.setBuyNum(1);
                    mlPayParams.setCurrency("CNY");
                    mlPayParams.setCoinNum(Integer.parseInt(playerRestOfCoin));
                    mlPayParams.setExtension(extension);
                    mlPayParams.setPrice(Integer.parseInt(itemPrice));
                    mlPayParams.setProductId(itemId);
                    mlPayParams.setProductName(itemName);
                    mlPayParams.setProductDesc(paymentDes);
                    mlPayParams.setRoleId(playerId);
                    mlPayParams.setRoleLevel(Integer.parseInt(playerLv));
                    mlPayParams.setRoleName(playerName);
                    mlPayParams.setServerId(serverId);
                    mlPayParams.setServerName(serverName);
                    mlPayParams.setVip(playerVipLv);
                    mlPayParams.setPayNotifyUrl(noticeUrl);
                    MelreDorPay.getInstance().pay(getActivity(), mlPayParams);
                } catch (NumberFormatException e) {
                    // 金币、价格、等级缺失或不是整数：不下单
                    Toast.makeText(getActivity(), R.string.args_invalid, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void submitExtraData(Uri uri) {
        // When the SDK does not support submitExtraData, the URI is ignored entirely.
        if (UMLUser.getInstance().isSupport("submitExtraData")) {
            MLUserExtraData extraData = new MLUserExtraData();
            String type = getQueryParam(uri, "type");
            final String playerCTime = getQueryParam(uri, "playerCTime");
            final String playerLv = getQueryParam(uri, "playerLv");
            final String playerId = getQueryParam(uri, "playerId");
            final String playerName = getQueryParam(uri, "playerName");
            final String playerVipLv = getQueryParam(uri, "playerVipLv");
            final String serverId = getQueryParam(uri, "serverId");
            final String serverName = getQueryParam(uri, "serverName");
            extraData.setParam("roleId", playerId);
            extraData.setParam("roleName", playerName);
            extraData.setParam("serverId", serverId);
            extraData.setParam("serverName", serverName);
            extraData.setParam("roleLevel",playerLv);
            extraData.setParam("vipLevel", playerVipLv);
            // recharge is always sent as -1, whatever the URI holds.
            extraData.setParam("recharge", "-1");

            // type picks the extra fields: enterGame, createRole and upgrade add roleCTime;
            // itemChange adds name, count, reason and balance; chat adds chatTo and content. Any
            // other type, including a missing one that reads as empty, sends only the common
            // fields plus eventName.
            if(type.equals("enterGame") || type.equals("createRole") || type.equals("upgrade")) {
                extraData.setParam("roleCTime", playerCTime);
            } else if(type.equals("itemChange")) {
                String itemName = getQueryParam(uri, "itemName");
                String itemNumber = getQueryParam(uri, "count");
                String itemReasons = getQueryParam(uri, "reason");
                String itemRest = getQueryParam(uri, "balance");
                extraData.setParam("itemName", itemName);
                extraData.setParam("count", itemNumber);
                extraData.setParam("reason", itemReasons);
                extraData.setParam("balance", itemRest);
            } else if(type.equals("chat")) {
                String chatTo = getQueryParam(uri, "chatTo");
                String content = getQueryParam(uri, "content");
                extraData.setParam("chatTo", chatTo);
                extraData.setParam("content", content);
            }
            extraData.setParam("eventName", type);
            UMLUser.getInstance().submitExtraData(extraData);
        }
    }
}
