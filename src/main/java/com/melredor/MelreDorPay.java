/*
 * Turns a game's purchase into a server order. pay hands the MLPayParams to ManweiSDK's channel
 * pay. toGetOrder starts OrderTask, which posts a signed order request off the main thread. On a
 * 200 answer, OrderTask stores the order id in the same MLPayParams, opens NetMessageActivity on
 * the page the server returned, passes the params to ManweiSDK.checkOrder and reports an
 * MLPayResult to MLSDK. Any failure along the way shows a tip and reports no result.
 */
package com.melredor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLPayResult;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.solnomex.ManweiSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pay facade: the game's pay goes to the channel, which asks the SDK server for an order here,
 * opens the pay page the server names and hands the order to the channel's order check.
 */
public class MelreDorPay {
    /**
     * Created lazily by getInstance with a plain null check and no locking, so it is only created
     * once when first called from a single thread.
     */
    private static MelreDorPay instance;

    private MelreDorPay() {
    }

    public static MelreDorPay getInstance() {
        if (instance == null) {
            instance = new MelreDorPay();
        }
        return instance;
    }

    // Nothing to load: the channel's pay is always ManweiSDK.
    public void init() {
    }

    /**
     * Passes an empty extra map. Whatever the channel later passes to toGetOrder becomes the base
     * of the order request.
     */
    public void pay(Activity activity, MLPayParams payParams) {
        ManweiSDK.getInstance().toChannelPayExt(activity, payParams, new HashMap());
    }

    /**
     * Uses the shared thread pool rather than the serial default executor, so this order request
     * does not wait behind other AsyncTasks.
     */
    public void toGetOrder(Activity activity, MLPayParams payParams, Map extraData) {
        new OrderTask(activity, payParams, extraData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Signed order request to /payment/pay/getorder. The answer's data holds orderId and the pay
     * page (url, title).
     */
    static final class OrderTask extends AsyncTask<Void, Void, String> {
        final Activity activity;
        final MLPayParams payParams;
        final Map extraData;

        OrderTask(Activity activity, MLPayParams payParams, Map extraData) {
            this.activity = activity;
            this.payParams = payParams;
            this.extraData = extraData;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The extra data goes in first, so any extra key that matches a fixed field below
                // (for example "price") is overwritten by the MLPayParams value.
                Map<String, String> params = new HashMap<>();
                if (extraData != null) {
                    params.putAll(extraData);
                }
                params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
                params.put("accessToken", MLSDK.getInstance().getAccessToken());
                params.put("userId", MLSDK.getInstance().getSDKUserID());
                params.put("productId", payParams.getProductId());
                params.put("productName", payParams.getProductName());
                params.put("productDesc", payParams.getProductDesc());
                // Int fields are sent as decimal strings. A price of 600 is sent as "600".
                params.put("price", Integer.toString(payParams.getPrice()));
                params.put("buyNum", Integer.toString(payParams.getBuyNum()));
                params.put("coinNum", Integer.toString(payParams.getCoinNum()));
                params.put("currency", payParams.getCurrency());
                params.put("serverId", payParams.getServerId());
                params.put("serverName", payParams.getServerName());
                params.put("roleId", payParams.getRoleId());
                params.put("roleName", payParams.getRoleName());
                params.put("roleLevel", Integer.toString(payParams.getRoleLevel()));
                params.put("vip", payParams.getVip());
                params.put("extension", payParams.getExtension());
                params.put("payNotifyUrl", payParams.getPayNotifyUrl());
                return MLHttpUtils.signedPost("/payment/pay/getorder", params);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(MLSDK.TAG, "getorder:" + result);
            // A null, empty or "sdkerror"-prefixed answer means the request never got a usable
            // reply. The user sees the network-failure tip and no result is reported.
            if (result == null || result.length() == 0 || result.startsWith("sdkerror")) {
                MLSDK.getInstance().showTips("下单失败，请检查网络后重试");
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // The HTTP call can succeed while the server refuses the order. Any "result" other
                // than 200, including a missing field, shows the server's "msg".
                if (json.optInt("result") != 200) {
                    MLSDK.getInstance().showTips("下单失败：" + json.optString("msg"));
                    return;
                }
                // getJSONObject and getString throw when data or orderId is absent. The catch
                // below then shows the generic failure tip before anything is opened.
                JSONObject data = json.getJSONObject("data");
                // The order id must be set before checkOrder, which receives this same params
                // object.
                payParams.setOrderID(data.getString("orderId"));

                // 支付页面由服务器给出
                Intent intent = new Intent(activity, NetMessageActivity.class);
                intent.putExtra("url", data.optString("url"));
                // The title falls back to the default string when the server gives none. A missing
                // url gives "", and NetMessageActivity then loads nothing.
                intent.putExtra("title", data.optString("title", "支付"));
                activity.startActivity(intent);

                ManweiSDK.getInstance().checkOrder(payParams);

                MLPayResult payResult = new MLPayResult();
                payResult.setProductID(payParams.getProductId());
                payResult.setProductName(payParams.getProductName());
                // The extension carries the server's full raw answer, not just the data object.
                payResult.setExtension(result);
                MLSDK.getInstance().onPayResult(payResult);
            } catch (Exception e) {
                e.printStackTrace();
                MLSDK.getInstance().showTips("下单失败");
            }
        }
    }
}
