/*
 * Keeps the channel SDK's singleton state. When the "TouTiao_channle" parameter is set, init
 * starts AppLog, the OAID observer and a main-thread handler. loginResponse stores the user id,
 * records the registration day and schedules a timer. PayMessageHandler stores payOrderJson and
 * may call dealPayResult. dealPayResult, dealTTData and dealSixTTData decide whether a purchase is
 * reported to GameReportHelper and to the server through reportEvent, using the bid markers and
 * the charge totals and registration day kept in the "AccountVists" preferences.
 */
package com.melredor.sdk.solnomex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import app.account.ui.LoginManager;
import com.melredor.MelreDorPay;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.ball.XFCenterActivity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ManweiSDK
{
	private static ManweiSDK instance;
	/**
	 * isInited and isLogined compare enum ordinals, so the declared order of the LoginState
	 * constants decides what counts as inited or logged in.
	 */
	LoginState state = LoginState.StateDefault;
	/**
	 * The Message.what value that PayMessageHandler treats as a payment result; it ignores any
	 * other value.
	 */
	static final int payMessageCode = 100100;

	private Activity activity;
	static String TAG = "ManweiSDK";
	/**
	 * While this is true, PayMessageHandler skips dealPayResult. ReportTask.http_Report sets it to
	 * true after any 2xx reply on the TouTiao path.
	 */
	public static boolean isServcePayReport = true;
    SharedPreferences preferences;
	/**
	 * Set to true in init only when "TouTiao_channle" is a non-empty SDK parameter. It gates the
	 * AppLog calls, the ping timer, order checks and most purchase reporting.
	 */
	public static boolean isContainTouTiao;

	/**
	 * Formats the time with the default time zone as yyyyMMdd and parses it to an eight-digit int.
	 * Registration and current days are compared as these ints.
	 */
	static int currentDateInt(long milis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date(milis);
		String currentDate = sdf.format(date);
		int result = Integer.parseInt(currentDate);
		return result;
	}

	//获取leichong字段
	public static int getLeiChongPrice(String bid) {
		// Reads the number after the "_sbxg" marker and multiplies it by 100, with 1000 as the
		// default. Example: for bid "a_sbxg30_b" the tail is "30_b", so the result is 30 × 100 =
		// 3000. A tail that starts with "_" keeps 1000. A tail with no later underscore or with
		// non-digits throws, and the silent catch also returns 1000.
		int leichongPrice = 1000;
		try {
			final String litmitTag = "_sbxg";
			int indext = bid.indexOf(litmitTag);
			if (indext == -1) {
				return leichongPrice;
			}
			indext += litmitTag.length();
			String tail = bid.substring(indext);
			if (!tail.startsWith("_")) {
				leichongPrice = Integer.valueOf(tail.substring(0, tail.indexOf("_"))) * 100;
			}
		} catch (Exception e) {
		}
		Log.d(TAG, "litmit price:" + leichongPrice);
		return leichongPrice;
	}

	/**
	 * Created in loginResponse and fired once after 180 seconds. It is cancelled and cleared on
	 * activity destroy and whenever another login response arrives.
	 */
	Timer timer;
	/**
	 * checkOrder appends to this list and starts a new OrderCheckTask thread only when the add
	 * brings the size to exactly one.
	 */
	List<OrderFind> pendingOrders = new ArrayList<>();

	/**
	 * Bound to the main looper in init. pingServer posts PingRunnable on it, and both
	 * loginResponse and onDestroy remove that runnable from it.
	 */
	Handler handler;

	/**
	 * Created lazily by pingServer and then reused, so removeCallbacks in loginResponse and
	 * onDestroy targets the same instance.
	 */
	Runnable pingRunnable;

	/**
	 * Taken from the last login reply. ReportTask sends it as userId, and dealSixTTData and
	 * dealPayResult also use it as a preferences key for the user's charge.
	 */
	public static String channel_UserId;

	IOaidObserver.Oaid oaid;


	private ManweiSDK()
	{
		// The no-argument Handler binds to the looper of the thread that first calls getInstance,
		// so payment messages are handled on that thread.
		messageHandler = new PayMessageHandler(this);
	}


	private void init(Activity act) {
		activity = act;
		// These preferences hold registerTime, Charge, Charge1, payReport and the per-user charge
		// that the report decisions read.
		preferences = activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
		MLSDK.getInstance().setActivityCallback(new ActivityLifecycleCallback(this));

		try {
			MLSDKParams sdkParams = MLSDK.getInstance().getSDKParams();
			if (sdkParams != null && sdkParams.contains("TouTiao_channle") && sdkParams.getString("TouTiao_channle").length() > 0) {
				isContainTouTiao = true;
				registerOaidObserver();

				// Re-decodes the game name's ISO-8859-1 bytes as UTF-8. If the encoding is
				// rejected, the catch skips AppLog.init but the handler and state below are still
				// set.
				String gameName = new String(sdkParams.getString("TouTiao_gameName").getBytes("ISO-8859-1"), "utf-8");
				String channle = sdkParams.getString("TouTiao_channle");
				int appidI = sdkParams.getInt("TouTiao_appid");
				Log.d(TAG,"gameName:"+gameName+"   channle:"+channle+" appid:"+appidI);
				InitConfig config = new InitConfig(Integer.toString(appidI), channle);
				config.setUriConfig(0);
				config.setLogger(new TeaLogger(this));
				config.setEnablePlay(true);
				config.setAutoStart(true);
				AppLog.init(MLSDK.getInstance().getApplication(),config);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The handler is created outside the try so that it exists even when AppLog setup was
		// skipped.
		handler = new Handler(Looper.getMainLooper());

		state = LoginState.StateInited;
		MLSDK.getInstance().onResult(1, "init success");
	}

	/**
	 * Builds the map for LogTask. packId is the part of the channel bid after the first
	 * underscore: "12_abc" becomes "abc", and a bid with no underscore is kept whole. For logPay
	 * the amount is divided by 100 with integer division, so 1999 is sent as "19". Event names
	 * other than logPay and logRegister send no eventName. Any exception is printed and dropped.
	 */
	static void reportEvent(String eventName, JSONObject payOrderJson) {
		try {
			Map mapData = new HashMap<>();
			int channelId = MLSDK.getInstance().getCurrChannel();
			mapData.put("channelId", channelId + "");
			String currChannelBid = MLSDK.getInstance().getCurrChannelBid();
			String packId = currChannelBid;
			if (currChannelBid != null) {
				packId = currChannelBid.substring(currChannelBid.indexOf("_") + 1);
			}
			String imei = MLSDK.getInstance().getImei(MLSDK.getInstance().getContext());



			mapData.put("imei", imei);
			mapData.put("packId", packId);
			if (eventName.equals("logPay")) {
				mapData.put("eventName", "logPay");
				mapData.put("productName",payOrderJson.optString("productName"));
				mapData.put("productId", payOrderJson.optString("productId"));
				mapData.put("amount", payOrderJson.optInt("amount")/100 + "");
			} else {
				if (eventName.equals("logRegister")) {
					mapData.put("eventName", "logRegister");
				}
			}

			new LogTask(MLSDK.getInstance().getContext(), mapData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerOaidObserver() {
		AppLog.setOaidObserver(new OaidListener(this));
	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static ManweiSDK getInstance()
	{
		if (instance == null)
			instance = new ManweiSDK();
		return instance;
	}

	/**
	 * There are three cases. A bid containing "_sbhx_" always reports. A bid with "_sbxg" or
	 * "ttsys" reports only when the stored Charge1 exceeds the limit from getLeiChongPrice. Under
	 * a main URL containing "partnerhost", both inner branches also need the registration day to
	 * equal today. Otherwise, on the TouTiao path, only payers who registered today are
	 * considered.
	 */
	void dealPayResult(JSONObject orderJson) {
		String bid = MLSDK.getInstance().getBid();
		Log.d(ManweiSDK.TAG,"dealPayResult");
		if(bid != null && bid.contains("_sbhx_")){
			reportEvent("logPay", orderJson);
			GameReportHelper.onEventPurchase("gift", orderJson.optString("productName"), orderJson.optString("productId"), 1,
					"wechat", "\u00A5", true, orderJson.optInt("amount")/100);
		}else {
			if(bid != null && (bid.contains("_sbxg") || bid.contains("ttsys"))){
				// price is only logged and takes no part in the decision.
				int price = preferences.getInt(channel_UserId,0);
				int leichongPrice = preferences.getInt("Charge1",0);
				Log.d(TAG,"price:"+price);

				int limitPrice = getLeiChongPrice(MLSDK.getInstance().getBid());
				Log.d(TAG,"price:"+price);
				Log.d(TAG,"LimitPrice:"+limitPrice);
				if(leichongPrice > limitPrice) {
				    String mainURL = MLSDK.getInstance().getMainURL();
				    if(!mainURL.contains("partnerhost")) {
                        reportEvent("logPay", orderJson);
                        GameReportHelper.onEventPurchase("gift", orderJson.optString("productName"), orderJson.optString("productId"), 1, "wechat", "\u00A5", true, orderJson.optInt("amount")/100);
                    }else{
                        int registerTime = preferences.getInt("registerTime",0);
                        int currentTime = currentDateInt(System.currentTimeMillis());
				        if(bid.contains("ttsys") && leichongPrice > 1000 && registerTime == currentTime){
                            reportEvent("logPay", orderJson);
                            GameReportHelper.onEventPurchase("gift", orderJson.optString("productName"), orderJson.optString("productId"), 1, "wechat", "\u00A5", true, orderJson.optInt("amount")/100);
                        }else{
                            if(registerTime == currentTime) {
                                reportEvent("logPay", orderJson);
                                GameReportHelper.onEventPurchase("gift", orderJson.optString("productName"), orderJson.optString("productId"), 1, "wechat", "\u00A5", true, orderJson.optInt("amount") / 100);
                            }
                        }

                    }
                }else{
                    // When the stored total is still below the limit, PayedUserDataStarter runs 80
                    // seconds later on the calling thread's looper.
                    new Handler().postDelayed(new PayedUserDataStarter(this),80000);
                }
			}else if(isContainTouTiao == true){
				int registerTime = preferences.getInt("registerTime",0);
				int currentTime = currentDateInt(System.currentTimeMillis());
				if(registerTime == currentTime){
					// dealTTData writes this value. "true" reports at once, an empty string means
					// no answer was stored yet so GameDeductTask asks, and "false" reports
					// nothing.
					String PayReport = preferences.getString("payReport","");
					Log.d(TAG,"PayReport:"+PayReport);
					if(PayReport.equals("true")){
						GameReportHelper.onEventPurchase("gift", orderJson.optString("productName"), orderJson.optString("productId"), 1, "wechat", "\u00A5", true, orderJson.optInt("amount")/100);
						reportEvent("logPay", orderJson);
					}else if(PayReport.equals("")){
						new GameDeductTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
		}
	}

	/**
	 * Reports without any checks. ReportTask calls it with JSON that carries only amount, so
	 * productName and productId become empty strings through optString.
	 */
	public void ReportPay(JSONObject orderJson){
		Log.d(TAG,"ReportPay:"+orderJson.optInt("amount"));
		GameReportHelper.onEventPurchase("gift", orderJson.optString("productName"), orderJson.optString("productId"), 1, "wechat", "\u00A5", true, orderJson.optInt("amount")/100);
		reportEvent("logPay", orderJson);
	}
	public void checkOrder(MLPayParams payParams){
		if(isContainTouTiao == true) {
			Log.d(TAG,"checkOrder");
			String orderId = payParams.getOrderID();
			OrderFind orderFind = new OrderFind(orderId);
			pendingOrders.add(orderFind);
			if (pendingOrders.size() == 1) {
				new Thread(new OrderCheckTask(this)).start();
			}
		}
	}
	/**
	 * Holds server extData entries under keys prefixed with "ext_". ReportTask copies every
	 * non-empty value into each request it sends.
	 */
	public static Map extCache = new HashMap();
	/**
	 * PingRunnable passes this map to ReportTask unchanged. A map with no cmd is sent as a plain
	 * ping with the user, channel, bid and time.
	 */
	Map pingParams = new HashMap();

	/**
	 * On result 200, IsDeduct false stores "true" and reports payOrderJson if one is set, and
	 * IsDeduct true stores "false". Any other result leaves payReport as it was, so the next
	 * same-day payment can run GameDeductTask again. A missing IsDeduct throws, and the exception
	 * is printed.
	 */
	public void dealTTData(String data){

		if (data==null || data=="" || data=="null")
			return;
		try {
			JSONObject json = new JSONObject(data);
			int responseCode = json.getInt("result");
			JSONObject obj = null;
			if (responseCode == 200) {
				obj = json.getJSONObject("data");
				boolean IsDeduct = obj.getBoolean("IsDeduct");
				if(IsDeduct == false){
					preferences.edit().putString("payReport","true").commit();
					if(payOrderJson != null){
						reportEvent("logPay", payOrderJson);
						GameReportHelper.onEventPurchase("gift", payOrderJson.optString("productName"), payOrderJson.optString("productId"), 1,
								"wechat", "\u00A5", true, payOrderJson.optInt("amount")/100);
					}
				}else{
					preferences.edit().putString("payReport","false").commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Saves RegDate, Charge and Charge1 to preferences, with 0 for any missing field. Charge is
	 * also stored under channel_UserId. A purchase is reported only when isPayed is true, Charge1
	 * exceeds getLeiChongPrice's limit and RegDate equals today; both URL branches report in the
	 * same way.
	 */
	public void dealSixTTData(boolean isPayed, String data){
		if (data==null || data=="" || data=="null")
			return;
		try {
			JSONObject json = new JSONObject(data);
			int responseCode = json.getInt("result");
			JSONObject obj = null;
			if (responseCode == 200) {
				obj = json.getJSONObject("data");
				int regDate1 = obj.optInt("RegDate");
				int charge = obj.optInt("Charge");
				int leichongPrice = obj.optInt("Charge1");
				preferences.edit().putInt("Charge",charge).commit();
				preferences.edit().putInt("Charge1",leichongPrice).commit();
				preferences.edit().putInt(channel_UserId,charge).commit();
				preferences.edit().putInt("registerTime",regDate1).commit();
				Log.d(TAG,"isPayed:"+isPayed);
				if(isPayed){
					long milis = System.currentTimeMillis();
					int currentDate = currentDateInt(milis);
					int limitPrice = getLeiChongPrice(MLSDK.getInstance().getBid());
					if(leichongPrice > limitPrice){
                    	if(regDate1 == currentDate){
							String mainURL = MLSDK.getInstance().getMainURL();
							if(!mainURL.contains("partnerhost")) {
                      			 reportEvent("logPay", payOrderJson);
                      			 GameReportHelper.onEventPurchase("gift", payOrderJson.optString("productName"), payOrderJson.optString("productId"), 1,
								   "wechat", "\u00A5", true, payOrderJson.optInt("amount")/100);
							}else{
								 reportEvent("logPay", payOrderJson);
								 GameReportHelper.onEventPurchase("gift", payOrderJson.optString("productName"), payOrderJson.optString("productId"), 1,
								   "wechat", "\u00A5", true, payOrderJson.optInt("amount")/100);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler messageHandler;
	JSONObject payOrderJson;//记录游戏充值的订单数据，供 dealTTData 和 dealSixTTData 使用
    /**
     * PayMessageHandler sends this as orderId when the payment data has no non-empty orderId.
     */
    String orderId;
	public void toChannelPayExt(Activity act, MLPayParams payParams, Map extraData)
	{
		MelreDorPay.getInstance().toGetOrder(act, payParams, extraData);
	}
	
	public void exit()
	{
		MLSDK.getInstance().runOnMainThread(new ExitDialogTask(this));
	}



	/**
	 * params is unused; init reads the SDK parameters from MLSDK itself.
	 */
	public void initSDK( Activity act, MLSDKParams params)
	{
		init(act);
	}

	public boolean isInited()
	{
		return state.ordinal() >= LoginState.StateInited.ordinal();
	}
 
	public boolean isLogined()
	{
		return state.ordinal() >= LoginState.StateLogined.ordinal();
	}
	
	public void login()
	{
		// Before init, this only initialises using the stored activity and does not open the login
		// screen, so login must be called again afterwards.
		if(!isInited()){
			init(activity);
		}
		else{
			state = LoginState.StateLogin;
			LoginManager.login(activity, new LoginCallback(this));
		}
	}
	
	/**
	 * regFlag 1 marks a new registration. In that case today's yyyyMMdd is stored as registerTime,
	 * the AppLog user id is set and register events are sent. Any earlier ping and timer are then
	 * cleared before a new SdkTimerTask is scheduled. A reply that is not JSON is only printed.
	 */
	public void loginResponse(String result)
	{
		try {
			JSONObject json = new JSONObject(result);
			int register = json.optInt("regFlag", 0);
			channel_UserId = json.optString("userId","");

			Log.d("MLSDK","Register:"+register);
			if(isContainTouTiao) {
				if (register == 1) {
					long milis = System.currentTimeMillis();
					int intTime = currentDateInt(milis);
					preferences.edit().putInt("registerTime", intTime).commit();
					AppLog.setUserUniqueID(channel_UserId);

					GameReportHelper.onEventRegister("phone", true);
					reportEvent("logRegister", null);
				}
				if (pingRunnable != null) {
					handler.removeCallbacks(pingRunnable);
				}

				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				SdkTimerTask timerTask = new SdkTimerTask(this);
				timer = new Timer();
				timer.schedule(timerTask, 180000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//上报心跳：在主线程启动 PingRunnable，之后它按 nextPing 自行重排
	static void pingServer(ManweiSDK sdk) {
		if (sdk.pingRunnable == null) {
			sdk.pingRunnable = new PingRunnable(sdk);
		}
		sdk.handler.post(sdk.pingRunnable);
	}

	/**
	 * The delay in milliseconds, 40 000, that PingRunnable waits before each repost.
	 */
	public static long nextPing = 1000 * 40;
	/**
	 * Acts only when logged in and channelId is 1. It drops the state back to StateInited so that
	 * login can run again.
	 */
	public void logout(int channelId)
	{
		if (isLogined())
		{
			if (channelId == 1)
			{
				state = LoginState.StateInited;
				MLSDK.getInstance().onLogout();
			}
		}
	}
	
	public void switchLogin()
	{
		logout(1);
		// If the user was not logged in, logout does nothing and login proceeds from the current
		// state.
		login();
	}

	public void showAccountCenter()
	{
		Intent intent = new Intent(activity, XFCenterActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Only logs. Without a server name it prints the eventName, serverId and roleId values from
	 * the map, casting each one to String.
	 */
	public void submitExtraData(MLUserExtraData extraData)
	{
		Log.d(TAG,"submitExtraData");
		if(extraData.getServerName() == null ||  extraData.getServerName().length() <= 0) {
			Map data = extraData.getMapUserExtraData();
			Log.d(TAG,"eventName:"+(String)data.get("eventName"));
			Log.d(TAG,"serviceId:"+(String)data.get("serverId"));
			Log.d(TAG,"roleId:"+(String)data.get("roleId"));
		}else{
			Log.d(TAG,"serverName:"+extraData.getServerName());
		}
	}
}
