/*
 * Handles payment-result messages. It unwraps the nested JSON, stores the order as payOrderJson
 * and sends a "paySuc" report through ReportTask. When isServcePayReport is false, it also lets
 * dealPayResult decide on the purchase events.
 */
package com.melredor.sdk.solnomex;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class PayMessageHandler extends Handler
{
	final ManweiSDK sdk;

	PayMessageHandler(ManweiSDK sdk)
	{
		this.sdk = sdk;
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what){
			case ManweiSDK.payMessageCode:
				// The message object must stringify to JSON whose "data" object holds a "data"
				// string that is itself JSON with amount and orderId. Any parse failure prints the
				// error and drops the message.
				String data = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject jsonObject2 = jsonObject.getJSONObject("data");
					String innerData = jsonObject2.getString("data");
					JSONObject jsonObject1 = new JSONObject(innerData);
					// Stored before reporting so that dealTTData and dealSixTTData can report this
					// order after a later server reply.
					sdk.payOrderJson = jsonObject1;
					ReportTask reportTask = new ReportTask();
					int amount = jsonObject1.optInt("amount");
					Map paramsMap = new HashMap();
					paramsMap.put("cmd", "paySuc");
					paramsMap.put("amount",amount+"");
					if(jsonObject1.optString("orderId") != null && jsonObject1.optString("orderId").length() > 0) {
						paramsMap.put("orderId", jsonObject1.optString("orderId"));
					}
					else{
						paramsMap.put("orderId",sdk.orderId);
					}
					reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsMap);

					if(!ManweiSDK.isServcePayReport){
						sdk.dealPayResult(jsonObject1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
