/*
 * Polls the payment check-order endpoint for each order in the SDK's pendingOrders list, blocking
 * whichever thread runs it. After a 25-second wait it makes passes over all pending orders,
 * sending each id and the current channel with signed headers. An order the server answers with
 * result 200 is removed, stored as sdk.orderId and reported to sdk.messageHandler. Orders checked
 * 25 times are then dropped, and the loop sleeps 20 seconds between passes until the list is
 * empty.
 */
package com.melredor.sdk.solnomex;

import android.os.Message;
import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderCheckTask implements Runnable {
    final ManweiSDK sdk;
    OrderCheckTask(ManweiSDK manweiSDK) {
        sdk = manweiSDK;
    }

    @Override
    public final void run() {
        try {
            // An interrupt only cuts the wait short; checking goes ahead.
            Thread.sleep(25000L);
        } catch (InterruptedException initialSleepException) {
            initialSleepException.printStackTrace();
        }
        while (true) {
        for (int j=0;j<sdk.pendingOrders.size();j++) {
            OrderFind order = this.sdk.pendingOrders.get(j);
            // The count rises once per pass, whether or not the request or its parsing succeeds.
            order.setCount(order.getCount() + 1);
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderId", order.getOrderId());
            params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));

            Map<String, String> headerParams = MLHttpUtils.getHeaderParams();
            // The signature is computed over the body params and the headers built so far, with
            // the app key, before it is itself added.
            headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));

            String result = MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL() + "/payment/pay/checkorder", params, headerParams);
            Log.d(ManweiSDK.TAG, "result:" + result);
            if (result != null) {
                try {
                    JSONObject checkJson = new JSONObject(result);
                    int resultCode = checkJson.optInt("result");
                    if (resultCode == 200) {
                        sdk.orderId = order.getOrderId();
                        sdk.pendingOrders.remove(j);
                        // Stepping j back keeps the next order, which shifted into slot j, from
                        // being skipped.
                        j--;
                        Message message = new Message();
                        // The pay message carries the raw server response; the order is removed
                        // even when no handler is set.
                        message.what = ManweiSDK.payMessageCode;
                        message.obj = result;
                        if (sdk.messageHandler != null) {
                            sdk.messageHandler.sendMessage(message);
                        }

                    }
                } catch (JSONException jsonException) {}
            }
        }


        // Give up on orders that have been checked 25 times
        for (int j=0;j<sdk.pendingOrders.size();j++) {
            // Example: an order present from the start reaches count 25 on pass 25, about 25 + 24
            // × 20 = 505 seconds in, plus request time.
            if (sdk.pendingOrders.get(j).getCount() == 25) {
                sdk.pendingOrders.remove(j);
                j--;
            }
        }
        // Ends the run once nothing is pending; orders added after this point are not polled by
        // this run.
        if (sdk.pendingOrders.size() == 0) {
            break;
        }
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException retrySleepException) {
            retrySleepException.printStackTrace();
        }
    }

    }
}
