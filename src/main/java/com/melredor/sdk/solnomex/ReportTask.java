/*
 * Posts reports to the server off the main thread. A map whose cmd is "callback" goes to the
 * callback URL plus its recordId and is retried on failure. Any other map becomes a ping, or a
 * payment report with amount and orderId when cmd is "paySuc". Every request also carries the
 * non-empty values from ManweiSDK.extCache. On the main thread, http_Report reads a 2xx reply,
 * caches its extData and, on the TouTiao path with result 200 and a positive amount, starts a
 * callback task and reports the purchase.
 */
package com.melredor.sdk.solnomex;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ReportTask extends AsyncTask<Map, Void, String>
{
	private SharedPreferences mpreferences;
	private final String requestReportUrl = "https://api.example/v1/ping";
	private final String requestCallBackUrl = "https://api.example/v1/api/callback/";
	public ReportTask(){

	}

//	回调推送至客户端服务器方法
	public void dealCallBackResponse(String url,Map param,Map headMap){

		// A reply counts as success only if it is non-null, does not start with "sdkerror1",
		// starts with "{" after trimming and has result 200. After one failed post, up to five
		// more follow, each failure followed by a 20 second sleep. That blocks the background
		// thread for up to about 100 seconds. A reply that starts with "{" but is not valid JSON
		// ends the attempts.
		int len = 5;
		try {
			String data = "";
			data = MLHttpUtils.sendPost(url, param, headMap);
			boolean needCallBack = data == null || data.startsWith("sdkerror1") || !data.trim().startsWith("{");

			if(!needCallBack){
				JSONObject jsonObject = new JSONObject(data);
				int statusCode = jsonObject.optInt("result");
				if(statusCode != 200){
					needCallBack = true;
				}
			}
			if(needCallBack) {
				// 失败时最多重试 5 次，每次间隔 20 秒
				for (int i = 0; i < len; i++) {
					data = MLHttpUtils.sendPost(url, param, headMap);
					boolean isCallBackDone = data != null && !data.startsWith("sdkerror1") && data.trim().startsWith("{");

					if(isCallBackDone) {
						JSONObject jsonObject1 = new JSONObject(data);
						int statusCode1 = jsonObject1.optInt("result");
						if(statusCode1 != 200){
							isCallBackDone = false;
						}
					}
					if(isCallBackDone){
						return;
					}
					try {
						Thread.sleep(20 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected String doInBackground(Map... params)
	{
		// Only the first map is read; any further arguments are ignored.
		Map mapData = params[0];
		Map mapParams = new HashMap();
		HashMap headers = new HashMap();
		try {
			// The cache is copied first, so the ext_orderId put below replaces any cached value
			// under that same key.
			if(MLSDK.getInstance().getContext() != null && ManweiSDK.extCache != null){
				for (Map.Entry<String, String> entry : ((Map<String, String>)ManweiSDK.extCache).entrySet()) {
					if(entry.getValue() != null && entry.getValue().length() > 0){
						mapParams.put(entry.getKey(), entry.getValue());
					}
				}
			}
			if(mapData!= null && mapData.get("cmd") != null && ((String) mapData.get("cmd")).equals("callback") ) {
				String reportUrl = requestCallBackUrl + (String) mapData.get("recordId");
				mapParams.put("ext_orderId",(String) mapData.get("orderId"));
				mapParams.put("state","1");
				dealCallBackResponse(reportUrl,mapParams,headers);
				// The empty result makes http_Report return at once, so a callback never leads to
				// another callback.
				return "";
			}
			mapParams.put("userId", ManweiSDK.channel_UserId);
			mapParams.put("channelId", MLSDK.getInstance().getCurrChannel() + "");
			mapParams.put("bid", MLSDK.getInstance().getBid());
			mapParams.put("optTime", System.currentTimeMillis()+"");
			if(mapData != null && mapData.get("cmd") != null && ((String) mapData.get("cmd")).equals("paySuc") ) {
				mapParams.put("amount",(String) mapData.get("amount"));
				mapParams.put("orderId",(String) mapData.get("orderId"));
			}
			// A non-null reply is returned even when it is an "sdkerror" string, which http_Report
			// then ignores.
			String s = MLHttpUtils.sendPost(requestReportUrl, mapParams, headers);
			if (s != null)
			{
                LogUtil.d(" The auth result is " + s);
                return s;
            } else {
                return "";
            }
		}
		catch (Exception e1) {
		}
		return "";
	}

	@Override
	protected void onPostExecute(String result)
	{
		// Runs on the main thread with the string that doInBackground returned.
		http_Report(result);
	}

  	public void http_Report(String reportStr) {
		try{
			if (null == reportStr || reportStr.isEmpty() || reportStr.startsWith("sdkerror")) {
				return;
			}
			JSONObject jsonObject = new JSONObject(reportStr);
			int resultCode = jsonObject.getInt("result");
			// Only result codes 200 to 299 go on. A 2xx code other than 200 still caches extData
			// and sets the flag but reports nothing.
			if(!(199 < resultCode && resultCode < 300)){
				return;
			}
			JSONObject payOrderJson = jsonObject.optJSONObject("data");
			JSONObject extData = jsonObject.optJSONObject("extData");
			if(ManweiSDK.isContainTouTiao){
				ManweiSDK.isServcePayReport = true;
				ReportTask reportTask = new ReportTask();
				Map paramsMap = new HashMap();
//				添加回调等参数到Map
				paramsMap.put("cmd","callback");
				Log.d("test001","extData1:"+extData);
				if(extData != null) {
					Iterator<String> iter = extData.keys();
					while (iter.hasNext()) {
						String key = iter.next().toString();
						String value = extData.optString(key);
						// Each extData key is cached with an "ext_" prefix, and newer values
						// overwrite older ones. For example, key "ad" with value "x" becomes
						// ext_ad=x in every later request.
						ManweiSDK.extCache.put("ext_" + key, value);
						Log.d("test001", "extData:" + extData.toString());
					}
				}
				if(resultCode != 200) {
					ManweiSDK.isServcePayReport = true;
				}
				else {
					// With an amount of 600, the callback task is started and ReportPay receives
					// only {"amount":600}. GameReportHelper then gets 6, and reportEvent sends
					// "6".
					if(payOrderJson != null && payOrderJson.optInt("amount") > 0) {
						paramsMap.put("recordId", payOrderJson.optString("recordId"));
						paramsMap.put("orderId", payOrderJson.optString("orderId"));
						reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsMap);
							JSONObject jsonObject1 = new JSONObject();
							jsonObject1.put("amount", payOrderJson.optInt("amount"));
							Log.e("test","price:"+payOrderJson.optInt("amount"));
							ManweiSDK.getInstance().ReportPay(jsonObject1);
					}
				}
			}

		}catch (JSONException e) {

		}
	}
}
