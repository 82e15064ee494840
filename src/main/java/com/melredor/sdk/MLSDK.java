/*
 * Central singleton that a host game drives through its application and activity lifecycle, and
 * that relays SDK events to the game's listeners and callbacks. onAppAttachBaseContext has to run
 * first. It opens the "AccountVists" preferences, loads the SDK params and manifest metadata, and
 * creates application proxies. init then waits for privacy consent and permissions before it
 * starts the background init task and the plugins; postInit parses the server's init reply. A
 * login result starts token verification, whose outcome handleAuthResult applies. enterGame or
 * createRole submissions store role data, show the floating view and start the heartbeat;
 * http_Ping turns each heartbeat reply into a new timer, a dialog or an activity launch.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.hume.readapk.HumeSDK;
import com.solnomex.utils.CustomDialog;
import com.melredor.CustomerServiceActivity;
import com.melredor.MelreDorPay;
import com.melredor.NetMessageActivity;
import com.melredor.RealNameActivity;
import com.melredor.download.MLUpdatePackage;
import com.melredor.sdk.ball.FloatingView;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.permission.PermissionManager;
import com.melredor.sdk.plugin.MLAnalytics;
import com.melredor.sdk.plugin.MLDataReport;
import com.melredor.sdk.plugin.UMLDownload;
import com.melredor.sdk.plugin.UMLPush;
import com.melredor.sdk.plugin.UMLShare;
import com.melredor.sdk.plugin.UMLUser;
import com.melredor.sdk.privacyUtil.PrivacyCustomDialog;
import com.melredor.sdk.utils.EmulatorUtils;
import com.melredor.sdk.utils.PhoneIUtils;
import com.melredor.sdk.utils.StringUtils;
import com.melredor.sdk.verify.MelreDorToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import app.account.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MLSDK {
  /**
   * Public result code exposed to callers; nothing in this class reads it.
   */
  public static final int PAY_FINISH = 10110;
  public static String TAG = "MLSDK";
  /**
   * Created lazily by getInstance; every static helper below reaches the SDK through it or through
   * an explicit sdk argument.
   */
  private static MLSDK instance;

  static {
    // Runs once when the class is first initialized; if the native library cannot be loaded,
    // UnsatisfiedLinkError is thrown here and no MLSDK member can be used.
    System.loadLibrary("MLFunc");
  }

  private Application application;
  private Bundle metaData;
  MLSDKParams sdkParams;
  private SharedPreferences msgPrefs;
  /**
   * Cached result of getLogicChannel; 0 means "not resolved", so a lookup that yields nothing is
   * repeated on the next call.
   */
  private int logicChannel;
  /**
   * Read from the "vists" preference in init (default 1); postInit writes this value plus one
   * back, but the in-memory field is not incremented.
   */
  private int visits = 0;
  /**
   * Offset between server time and requestTime, filled in by postInit from a 200 reply.
   */
  private long curTime = 0;
  private String publicKey = null;
  private String extInfo = null;
  /**
   * Added by buildQueryString to every query string it builds, so it must be set before
   * customer-service or role data is built if the server needs it.
   */
  String accessToken = null;

    /**
     * Game-facing MelreDorListener objects; setSDKListener keeps out duplicates and nulls, and
     * every on* result method notifies them in registration order.
     */
    protected List listeners;
    private List applicationListeners;
    private List activityCallbacks;
    /**
    * Game Activity
    */

    Activity activity;
    String sdkUserId = null;
    Dialog loadingDialog;
    /**
     * "AccountVists" preference file, opened in onAppAttachBaseContext; init, getImei, getOAID,
     * postInit and saveKFData use it without a null check, so that call must come first.
     */
    SharedPreferences prefs;
    MelreDorToken uToken = null;
    /**
     * Subtracted from the server time in postInit to compute curTime.
     */
    long requestTime = 0L;
    MLUpdatePackage updatePackage;
    private List pendingList = new ArrayList();
    String pingTitle;
    int pingButtonId;
    /**
     * One-shot heartbeat timer; a non-null value means a heartbeat is pending, which http_Ping and
     * submitExtraData check to avoid scheduling twice, and onLoginResult and onDestroy cancel and
     * clear it.
     */
    private Timer pingTimer;
    Runnable pingRunnable;
    String pingMsg;
    /**
     * Set from a 302 heartbeat reply; it selects the exit button label instead of the normal one.
     */
    boolean closeFlag = false;
    /**
     * Receives the codes sent by sendHandlerMessage: 30 with a redirect URL, 32 with an init
     * failure text, 33 with a notice.
     */
    Handler handler = new SdkHandler(this);
    String adVertisingId = null;
    /**
     * Delay in milliseconds before the next heartbeat; 180000 ms is 3 minutes, and a 200 reply
     * replaces it with the server's "nextPing".
     */
    long pingInterval = 180000L;
    private final int clickInterval;
    Handler mainHandler;
    protected MLSDK() {
    clickInterval = 3000;
    // Bound to the main looper, so runOnMainThread and schedulePing always run their work on the
    // UI thread, whichever thread calls them.
    mainHandler = new Handler(Looper.getMainLooper());
    listeners = new ArrayList<MelreDorListener>();//MelreDorListener
    activityCallbacks = new ArrayList<MLActivityCallback>(1);
    applicationListeners = new ArrayList<MLApplicationListener>(2);
  }

  /**
   * A name starting with "." is resolved against "com.melredor.sdk". The class needs an accessible
   * no-argument constructor. Any load or instantiation failure is printed and returns null, so the
   * caller skips it.
   */
  private static MLApplicationListener createApplicationListener(String className) {
    MLApplicationListener tmpApplicationListener = null;
    if (className != null && !MLSDKTools.isNullOrEmpty(className)) {
      if (className.startsWith(".")) {
        // For example ".GameApp" becomes "com.melredor.sdk.GameApp"; fully qualified names are
        // loaded unchanged.
        className = "com.melredor.sdk" + className;
      }
      try {
        Class delegateClass = Class.forName(className);
        // A class that loads but does not implement MLApplicationListener throws
        // ClassCastException here; that exception is not among the three caught below and
        // propagates to the caller.
        tmpApplicationListener = (MLApplicationListener) delegateClass.newInstance();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
    return tmpApplicationListener;
  }

  /**
   * Creates the singleton on the first call with no locking; every later call returns the same
   * object.
   */
  public static MLSDK getInstance() {
    if (instance == null) {
      instance = new MLSDK();
    }
    return instance;
  }

  public static void setAppDebug(boolean isDebug) {
    // Switches LogUtil's static debug flag for the whole process.
    LogUtil.isDebug = isDebug;
  }

    /**
   * 显示init初始化过程中的问题弹框
   */

    public void customDialog(String msg) {
    // Uses this.activity, so it can only be shown after init has stored the game activity; the
    // layout is passed by its resource name string.
    CustomDialog.Builder builder = new CustomDialog.Builder(this.activity,
        "R.layout.ml_init_toast_warn", msg);
    //设置你的操作事项
    builder.setPositiveButton(new InitRetryListener(this), new ExitAppListener(this));
    Dialog dialog = builder.createCommon();
    dialog.show();
  }

  /**
   * 显示init初始化过程中的问题弹框
   */
    public void customPerDialog(String msg) {
    // Unlike the other dialogs, it passes no layout name and builds with create() rather than
    // createCommon().
    CustomDialog.Builder builder = new CustomDialog.Builder(this.activity, null, msg);
    builder.setPositiveButton(new RetryInitListener(this),
        new ExitDialogListener(this));
    Dialog dialog = builder.create();
    dialog.show();
  }

  public void customDialog(int apkSize, String updateUrl) {
    // Builds a common dialog with an empty message; the download URL reaches the confirm button
    // only through UpdateConfirmListener.
    CustomDialog.Builder builder = new CustomDialog.Builder(this.activity,
        "R.layout.ml_init_down_toast_warn", "");
    //设置你的操作事项
    builder.setPositiveButton(new UpdateConfirmListener(this, updateUrl),
        new ExitGameListener(this));
    //创建dialog
    Dialog dialog = builder.createCommon();
    dialog.show();
  }

  /**
   * Changes the caller's map by putting accessToken into it, then URL-encodes every String value
   * as UTF-8 and joins pairs with "&". The "eventName" key is skipped whatever its case, and a
   * null value gives "key=". Values must be Strings or the cast fails. Pair order follows the
   * map's iteration, so a HashMap gives no fixed order. A null map returns "".
   */
  private String buildQueryString(Map m) {
    if (m != null) {
      m.put("accessToken", getAccessToken());
      StringBuffer buf = new StringBuffer();
      Iterator it = m.keySet().iterator();
      while (it.hasNext()) {
        String key = (String) it.next();

        if (!key.equalsIgnoreCase("eventName")) {
          if (buf.length() != 0) {
            buf.append("&");
          }
          if (m.get(key) != null) {
            String encode;
            try {
              encode = URLEncoder.encode((String) m.get(key), "utf-8");
              buf.append(key).append("=").append(encode);
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }

          } else {
            buf.append(key).append("=");
          }
        }
      }
      String encodeTmp = buf.toString();
      // URLEncoder turns spaces into "+", so "A B" becomes "A+B" and then "A%20B"; a literal plus
      // was already encoded as "%2B" and is not affected.
      encodeTmp = encodeTmp.replaceAll("\\+", "%20");
      return encodeTmp;
    }
    return "";
  }

  /**
   * Builds a fresh Message for each call and queues it on the SdkHandler.
   */
  final void sendHandlerMessage(int what, String obj) {
    Message message = new Message();
    message.what = what;
    message.obj = obj;
    if (handler != null) {
      handler.sendMessage(message);
    }
  }

  /**
   * On success the user id and token are stored before listeners are notified, so a listener can
   * already read getSDKUserID and getUToken. A failed token is still passed to the listeners but
   * leaves the previous uToken in place. Only on success do the plugin hand-off, the guest dialog,
   * saveKFData and the real-name check follow.
   */
  static void handleAuthResult(MLSDK sdk, MelreDorToken token) {
    if (token.isSuc()) {
      sdk.sdkUserId = token.getSdkUserID();
      sdk.uToken = token;
    }
    Iterator iterator = sdk.listeners.iterator();
    while (iterator.hasNext()) {
      MelreDorListener listener = (MelreDorListener) iterator.next();
      listener.onAuthResult(token);
    }
    if (token.isSuc()) {
      // The user plugin gets the server's data of the verified login.
      UMLUser.getInstance().loginResponse(token.getExtension());
      String curStr = Integer.toString(getInstance().getCurrChannel());
      // Keeps at most the last two digits of the channel's decimal text: channel 1234533 gives
      // "33", and channel 5 gives "5", which parses to 5.
      String lastTwo = curStr.substring(Math.max(0, curStr.length() - 2), curStr.length());
      //渠道号后两位为33时，游客账号弹出提示
      if (sdk.uToken.getGuestFlag() == 1 && Integer.valueOf(lastTwo) == 33) {
        CustomDialog.Builder builder = new CustomDialog.Builder(sdk.activity,
            "R.layout.ml_hw_dialog_toast", "");
        builder.setPositiveButton(new SignUpClickListener(sdk),
            new DismissDialogListener(sdk));
        builder.createCommon().show();
      }
      // Stores the customer-service query string under "hwkfdata", with role fields only if role
      // data was submitted earlier.
      sdk.saveKFData();
      // A real-name flag of 1 opens RealNameActivity from the current activity, which must not be
      // null at this point.
      if (sdk.uToken.getRealNameFlag() == 1) {
        Intent intent = new Intent(sdk.activity, RealNameActivity.class);
        intent.putExtra("fromActivity", "login");
        sdk.activity.startActivity(intent);
      }
    }
  }

  /**
   * Code 33 carries a notice text to the SdkHandler.
   */
  static void sendNoticeMessage(MLSDK sdk, String msg) {
    sdk.sendHandlerMessage(33, msg);
  }

  /**
   * The PingScheduler runnable is created once and reused, so onLoginResult and onDestroy can
   * cancel it by identity with removeCallbacks; a delay of 0 just queues it on the main thread.
   */
  static void schedulePing(MLSDK sdk) {
    if (sdk.pingRunnable == null) {
      sdk.pingRunnable = new PingScheduler(sdk);
    }
    sdk.mainHandler.postDelayed(sdk.pingRunnable, 0L);
  }

  /**
   * Returns 0 when the params are not loaded or have no "ML_Channel".
   */
  public int getCurrChannel() {
    return (sdkParams != null && sdkParams.contains("ML_Channel")) ? sdkParams
        .getInt("ML_Channel") : 0;
  }

  /**
   * Concatenates the channel number, the app version name and an optional suffix: channel 1001,
   * version "1.2" and Hume channel "abc" give "10011.2_abc". Without a Hume channel the "BId"
   * param is the suffix, and without that there is no "_" at all.
   */
  public String getCurrChannelBid() {
    String channel = getHumeSDKChannel();
    String tmp = "";
    if ((channel != null) && (channel.length() > 0)) {
      tmp = getCurrChannel() + MLSDKTools.getAppVersionName(activity) + "_" + channel;
    } else {
      if (sdkParams != null && sdkParams.contains("BId")) {
        tmp = getCurrChannel() + MLSDKTools.getAppVersionName(activity) + "_" + sdkParams.getString("BId");
      } else {
        tmp = getCurrChannel() + MLSDKTools.getAppVersionName(activity);
      }

    }
    return tmp;

  }

  public MLSDKParams getSDKParams() {
     return sdkParams;
  }

  public String getAccessToken() {
    return accessToken;
  }

  /**
   * The argument is ignored; the value is filled by the AdIdFetcher thread that init starts, so it
   * may still be null right after init.
   */
  public String getAdVertisingID(Activity context) {
    return adVertisingId;
  }

  /**
   * The Hume channel wins; otherwise the "BId" param is used, or "" when neither exists.
   */
  public String getBid() {
    String bid = getHumeSDKChannel();
    if (bid == null || bid.length() <= 0) {
      bid = (sdkParams != null && sdkParams.contains("BId")) ? sdkParams.getString("BId") : "";
    }
    return bid;
  }

  /**
   * Returns "" until an activity has been stored by init, and opens the same "AccountVists" file
   * lazily if prefs is still null.
   */
  public String getCache(String key) {
    if (activity == null) {
      return "";
    }
    if (prefs == null) {
      prefs = activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
    }
    return prefs.getString(key, "");
  }

  public long getCurTime() {
    return curTime;
  }
  public int getAppID() {
    return (sdkParams != null && sdkParams.contains("ML_APPID")) ? sdkParams
        .getInt("ML_APPID") : 0;
  }
  public String getAppKey() {
    return (sdkParams != null && sdkParams.contains("ML_APPKEY")) ? sdkParams
        .getString("ML_APPKEY") : "";
  }


  /**
   * Any failure reading "HB_APPID" is swallowed, so a missing or malformed value gives 0.
   */
  public int getHBAppID() {
    int hdappid = 0;
    try {
      if (sdkParams != null && sdkParams.contains("HB_APPID")) {
        hdappid = sdkParams
                .getInt("HB_APPID");
      }
    } catch (Exception e) {

    }

    return hdappid;
  }

  /**
   * Reads the channel only when a non-empty "TouTiao_appid" param exists, using the stored
   * activity as context; any exception, or the param being absent, gives null.
   */
  public String getHumeSDKChannel() {
    try {
      if (sdkParams != null && sdkParams.contains("TouTiao_appid")) {
        String strToutiaoAppID = sdkParams.getString("TouTiao_appid");
        if ((strToutiaoAppID != null) && (strToutiaoAppID.length() > 0)) {
          String strVersion = HumeSDK.getVersion();
          String channel = HumeSDK.getChannel(MLSDK.getInstance().getContext());
          Log.d(TAG, "getHumeSDKChannel："+strVersion);
          Log.d(TAG, "getHumeSDKChannel channel"+channel);
		  return channel;
        }
      }
    } catch (Exception e) {

    }
    return null;
  }

  public Activity getContext() {
    return activity;
  }

  public Application getApplication() {
    return application;
  }

  /**
   * Last identifier produced by getImei; getXFData sends it as "x-app-imei".
   */
  String curImei = null;

  /**
   * The argument is unused, and prefs must already be open. Channels whose last two digits are 33
   * or 46, and overseas channels, return a stored "deviceAdId" first. Without an advertising id
   * they return a stored or newly generated "customDeviceId". With one, a PhoneIUtils.getDefaultId
   * value is saved as "deviceAdId" and returned. Other channels read IMEI slot 0. If the result is
   * still empty, the fallback block below fills it.
   */
  public String getImei(Activity context) {
    String curStr = Integer.toString(MLSDK.getInstance().getCurrChannel());
    String lastTwo = curStr.substring(Math.max(0, curStr.length() - 2), curStr.length());
    try {
      if (   (Integer.valueOf(lastTwo) == 33)
          || (Integer.valueOf(lastTwo) == 46)
          || MLSDK.getInstance().isOverseasChannel()
          ) {
        // A stored "deviceAdId" ends the lookup for these channels, so once it is saved the
        // identifier stays the same across calls.
        curImei = prefs.getString("deviceAdId", "");
        if (!StringUtils.isNullorEmpty(curImei)) {
          return curImei;
        }
        if (StringUtils.isNullorEmpty(adVertisingId)) {
          curImei = prefs.getString("customDeviceId", "");
          if (StringUtils.isNullorEmpty(curImei)) {
            curImei = PhoneIUtils.getDefaultId();
            prefs.edit().putString("customDeviceId", curImei).commit();
          }
          return curImei;
        } else {
          // This value is committed before the emptiness check, so an empty id is also stored
          // under "deviceAdId"; in that case the IMEI is tried next.
          curImei = PhoneIUtils.getDefaultId();
          prefs.edit().putString("deviceAdId", curImei).commit();
          if (StringUtils.isNullorEmpty(curImei)) {
            curImei = PhoneIUtils.getIMEI(MLSDK.getInstance().getContext(), 0);

          } else {
            return curImei;
          }
        }
      } else {
        curImei = PhoneIUtils.getIMEI(MLSDK.getInstance().getContext(), 0);
      }
    } catch (SecurityException e1) {
      if (   (Integer.valueOf(lastTwo) == 33)
              || (Integer.valueOf(lastTwo) == 46)
              || MLSDK.getInstance().isOverseasChannel()
      ) {
        if (StringUtils.isNullorEmpty(adVertisingId)) {
          curImei = prefs.getString("customDeviceId", "");
          if (StringUtils.isNullorEmpty(curImei)) {
            curImei = PhoneIUtils.getDefaultId();
            prefs.edit().putString("customDeviceId", curImei).commit();
          }
          return curImei;
        } else {
          curImei = PhoneIUtils.getDefaultId();
          prefs.edit().putString("deviceAdId", curImei).commit();
          if (!StringUtils.isNullorEmpty(curImei)) {
            return curImei;
          }
        }
      }
    }

    // Runs when every path above left the id empty: on API level 24 and above a non-empty MSA id
    // is preferred, and otherwise a cached or new Android ID stored as "customDeviceId" is used.
    if ((StringUtils.isNullorEmpty(curImei)))

    {
      if (isAndroidM()) {
        if ((PhoneIUtils.getMsaId() != null)
            && (PhoneIUtils.getMsaId().length() > 0)) {
          curImei = PhoneIUtils.getMsaId();
        } else {
          curImei = prefs.getString("customDeviceId", "");
          if (StringUtils.isNullorEmpty(curImei)) {
            curImei = MLSDKTools.getAndroidID(MLSDK.getInstance()
                .getContext());
            prefs.edit().putString("customDeviceId", curImei).commit();
          }
        }
      } else {
        curImei = prefs.getString("customDeviceId", "");
        if (StringUtils.isNullorEmpty(curImei)) {
          curImei = MLSDKTools.getAndroidID(MLSDK.getInstance()
              .getContext());
          prefs.edit().putString("customDeviceId", curImei).commit();
        }
      }
    }
    return curImei;
  }

  public String getMainURL() {
    return (sdkParams != null && sdkParams.contains("ML_URL")) ? sdkParams
        .getString("ML_URL") : "";
  }

  public Bundle getMetaData() {
    return metaData;
  }

  /**
   * Only on API level 24 and above: returns the cached "oaid", or fetches the MSA id and caches it
   * only when it is non-empty, so an empty result is fetched again on the next call. Older devices
   * get null.
   */
  public String getOAID() {
    String tmpId = null;
    if (isAndroidM()) {
      tmpId = prefs.getString("oaid", "");
      if (tmpId == null || tmpId.length() <= 0) {
        tmpId = PhoneIUtils.getMsaId();
        if (tmpId != null && tmpId.length() > 0) {
          prefs.edit().putString("oaid", tmpId).commit();
        }
        Log.d(TAG, "oaid:" + tmpId);
      }
    }

    return tmpId;
  }

  /**
   * Returns "" and logs an error when init has not stored an activity yet.
   */
  public String getPackageName() {
    if (this.activity == null) {
      Log.e(TAG, "context is null ,get packageName fail");
      return "";
    }
    return activity.getPackageName();
  }

  public String getPublicKey() {
    return publicKey;
  }

  public String getSDKUserID() {
    return sdkUserId;
  }

  public String getExtInfo() {
    return extInfo;
  }

  public String getSDKVersionCode() {
    return (sdkParams != null && sdkParams
        .contains("ML_SDK_VERSION_CODE")) ? sdkParams
        .getString("ML_SDK_VERSION_CODE") : "";
  }

  public MelreDorToken getUToken() {
    return uToken;
  }

  MLUserExtraData userExtraData;

  /**
   * Null until submitExtraData receives an upgrade, enterGame or createRole event; onLoginResult
   * and onDestroy clear it again.
   */
  public MLUserExtraData getUserExtraData() {
    if (userExtraData == null) {
      Log.e(TAG, "getuserExtraData is null");
    }
    return userExtraData;
  }

  /**
   * Returns 0 when the package lookup fails.
   */
  public int getVersionCode(Context context) {
    int versionCode = 0;
    try {
      PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = pinfo.versionCode;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  /**
   * Returns null when the package lookup fails.
   */
  public String getVersionName(Context context) {
    String versionName = null;
    PackageInfo pinfo;
    try {
      pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionName = pinfo.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionName;
  }

  /**
   * A positive cached value is returned without a lookup; otherwise the value is read with the
   * "MLchannel_" prefix from the application. Integer.valueOf throws NumberFormatException if that
   * value is not numeric.
   */
  public int getLogicChannel() {
    if (logicChannel > 0) {
      return logicChannel;
    }
    String channel = MLSDKTools.getLogicChannel(application, "MLchannel_");
    if (!TextUtils.isEmpty(channel)) {
      logicChannel = Integer.valueOf(channel);
    } else {
      logicChannel = 0;
    }
    return logicChannel;

  }

  public int getVists() {
    return visits;
  }

  /**
   * Resolves the label through its resource id; if the label is a literal rather than a resource,
   * labelRes is 0, getString throws, and null is returned, which buildQueryString later writes as
   * "gameName=".
   */
  private static String getAppLabel(Context context) {
    String appLabel = null;
    try {

      PackageManager pm = context.getPackageManager();

      ApplicationInfo info = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;

      int labelid = info.labelRes;

      appLabel = context.getResources().getString(labelid);

    } catch (Exception e) {
      e.printStackTrace();
    }

    return appLabel;
  }

  /**
   *  获取保存的游戏数据
   */
  public String getXFData() {
    // Role fields are added only when a submitted serverId exists; the identifier is whatever
    // getImei last produced, and buildQueryString also adds accessToken.
    Map d = new HashMap();
    if (userExtraData != null && userExtraData.getMapUserExtraData() != null) {
      if (userExtraData.getMapUserExtraData().get("serverId") != null) {
        d.put("serverId", userExtraData.getMapUserExtraData().get("serverId"));
        d.put("serverName", userExtraData.getMapUserExtraData().get("serverName"));
        d.put("roleId", userExtraData.getMapUserExtraData().get("roleId"));
        d.put("roleName", userExtraData.getMapUserExtraData().get("roleName"));
        d.put("roleLevel", userExtraData.getMapUserExtraData().get("roleLevel"));
        d.put("x-app-packid", getCurrChannelBid());
        d.put("x-app-appversion", getVersionCode(getContext()) + "");
        d.put("x-app-packname", getPackageName());
      }
    }
    if (!StringUtils.isNullorEmpty(curImei)) {
      d.put("x-app-imei", curImei);
    }
    if (!StringUtils.isNullorEmpty(getOAID())) {
      d.put("x-app-oaid", getOAID());
    }
    return buildQueryString(d);
  }

  /**
   * Replies that are null, empty or start with "sdkerror" are ignored completely, so no next
   * heartbeat is scheduled here. A 200 reply sets the next interval, 302 shows a dialog and 301
   * opens a web message page. After parsing, a one-shot timer is created only when none exists, so
   * a pending heartbeat is never scheduled twice.
   */
  public void http_Ping(String response) {

    if (response != null && !response.isEmpty() && !response.startsWith("sdkerror")) {
      JSONObject jsonObject;
      try {
        jsonObject = new JSONObject(response);
        int result = jsonObject.getInt("result");
        if (result == 200) {
          // A missing "data" object throws and is handled by the catch below; a missing "nextPing"
          // gives 0, which becomes 3 minutes.
          pingInterval = jsonObject.getJSONObject("data").optLong("nextPing");
          if (pingInterval == 0) {
            pingInterval = 3 * 60 * 1000;
          }
        } else if (result == 302) {
          // Returning here also skips the timer scheduling at the end of this method.
          if (isTopActivity("com.melredor.RealNameActivity")
              || isTopActivity("com.silanggame.RealNameActivity")) {
            return;
          }
          JSONObject data = jsonObject.getJSONObject("data");
          pingMsg = jsonObject.optString("msg");
          pingTitle = data.optString("title");
          closeFlag = data.optBoolean("closeFlag");
          pingButtonId = ResourceUtil
              .getResId(MLSDK.getInstance().getContext(), "R.string.ml_tt_ping_btn");
          // closeFlag true selects the exit label; the dialog itself is built on the main thread
          // from pingTitle, pingMsg and pingButtonId.
          if (closeFlag) {
            pingButtonId = ResourceUtil
                .getResId(MLSDK.getInstance().getContext(), "R.string.ml_tt_ping_exit");
          } else {
            pingButtonId = ResourceUtil
                .getResId(MLSDK.getInstance().getContext(), "R.string.ml_tt_ping_btn");
          }
          MLSDK.getInstance().runOnMainThread(new RealNameDialogTask(this));

        } else if (result == 301) {
          JSONObject data = jsonObject.getJSONObject("data");
          String url = data.optString("url");
          String title = data.optString("title");
          Intent intent = new Intent();
          intent.setClass(MLSDK.getInstance().getContext(), NetMessageActivity.class);
          intent.putExtra("url", url);
          intent.putExtra("title", title);
          MLSDK.getInstance().getContext().startActivity(intent);
        }
      } catch (JSONException e) {
        // Malformed JSON falls back to the 3-minute interval and still reaches the scheduling
        // below.
        pingInterval = 3 * 60 * 1000;
      }
      if (pingTimer == null) {
        HeartbeatTimerTask pingTask = new HeartbeatTimerTask(this);
        pingTimer = new Timer();
        pingTimer.schedule(pingTask, pingInterval);
      }
    }
  }

  /**
   * Stores the activity that every dialog and launch later uses. Work starts only if the user has
   * agreed before (the "isAllowService" preference) or the params do not ask for the privacy
   * dialog. Missing base permissions trigger a request and return early, with
   * InitPermissionCallback receiving the outcome. Exceptions thrown during start-up are printed
   * and not rethrown.
   */
  public void init(Activity context) {
    this.activity = context;
    LogUtil.d("sdk initing..........");

    if (prefs.getBoolean("isAllowService", false) || !isShowServiceAndPrivacy()) {//用户已同意了隐私协议
      //判断权限
      if (!PermissionManager.checkBasePermission(context)) {
        PermissionManager.askForPermission(getContext(), new String[]{
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"},
            new InitPermissionCallback(this));
        return;
      }

      try {
        // The default of 1 covers a first launch; postInit later stores this value plus one.
        visits = prefs.getInt("vists", 1);
        MLPluginFactory.getInstance().loadPluginInfo(context);
        //获取广告id的1个线程
        if (adVertisingId == null || adVertisingId.length() <= 0) {
          // Starts the advertising-id fetch only while no id is known, so later init calls after a
          // successful fetch start no new thread.
          new Thread(
                  new AdIdFetcher(this)).start();
        }
        //开始初始化
        new InitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        UMLPush.getInstance().init();
        UMLUser.getInstance().init();
        MelreDorPay.getInstance().init();
        UMLShare.getInstance().init();
        MLAnalytics.getInstance().init();
        UMLDownload.getInstance().init();
        MLDataReport.getInstance().init();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else{//用户还没有同意隐私协议，展示弹框
      {
        // The dialog's listeners receive this SDK; none of the start-up work above has run yet at
        // this point.
        PrivacyCustomDialog.Builder builder = new PrivacyCustomDialog.Builder(getInstance().getContext());
        builder.setPositiveButton(new AllowServiceListener(this), new KillProcessListener(this),
                new AgreementLinkListener(this), new PrivacyLinkListener(this));
        builder.createCommon().show();
      }

    }
  }

  /**
   * True only above API 23, so a device on API 23 itself gets false.
   */
  public boolean isAndroidM() {
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
  }

  /**
   * An SDK counts as auth-enabled exactly when a non-empty "ML_URL" param exists.
   */
  public boolean isAuth() {
    return !StringUtils.isNullorEmpty(getMainURL());
  }

  private long lastClickTime;

  /**
   * Returns true when at least 3000 ms passed since the previous call, and records the time on
   * every call. Calls at 1000, 2000 and 6000 ms give true (first call), false, then true.
   */
  public boolean isFastClick() {
    long time = System.currentTimeMillis();
    long timeD = time - lastClickTime;
    boolean notFast = timeD >= 3000;
    lastClickTime = time;
    return notFast;
  }

  /**
   * Only the exact metadata value "haiwai" marks an overseas channel.
   */
  public boolean isOverseasChannel() {
    if ((metaData != null) && (metaData.containsKey("app_channel_overseas"))) {
      return metaData.getString("app_channel_overseas").equals("haiwai");
    }
    return false;
  }

  public boolean isShowFloat() {
    int appid = getHBAppID();
    Log.e(TAG, "appid:" + appid);
    // Shown only for an "HB_APPID" above 168; the non-zero test is implied by that bound.
    return (appid != 0) && (appid > 168);
  }

  public boolean isShowServiceAndPrivacy() {
    return (sdkParams != null && sdkParams.contains("ML_IsShowService")) ?
        sdkParams.getBoolean("ML_IsShowService") :false;

  }

  /**
   * Compares by substring, so any class name that contains cmdName counts. It reads the top
   * activity of the first running task, needs a stored activity, and throws if the task list is
   * empty. On API 21 and later the platform returns only the caller's own tasks.
   */
  public boolean isTopActivity(String cmdName) {
    ActivityManager aManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    //  ActivityManager.getRunningTasks(1)获得的是一个list，这是一个Activity栈，其中list的第一个为Activity栈的栈顶。
    ComponentName cName = aManager.getRunningTasks(1).get(0).topActivity;
    Log.d("classname", "isTopActivity = " + cName.getClassName());
    boolean isTop = false;
    if (cName.getClassName().contains(cmdName)) {
      isTop = true;
    }
    Log.d("classname", "isTop = " + isTop);
    return isTop;


  }

  /**
   * Activity forwarders like this one pass the call to every registered MLActivityCallback in the
   * order they were added.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  /**
   * MultiDex is installed first so classes in secondary dex files can load before anything else
   * here runs. The listener list is cleared so a repeated call does not register proxies twice.
   * Identifier libraries are started only above API 23, with their failures swallowed. Proxies
   * come before the game application listener, and each one then gets onProxyAttachBaseContext in
   * that order.
   */
  public void onAppAttachBaseContext(Application application, Context context) {
    MultiDex.install(application);
    this.applicationListeners.clear();
    this.application = application;
    this.prefs = context.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
    this.msgPrefs = context.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
    this.sdkParams = MLPluginFactory.getInstance().getSDKParams(context);
    this.metaData = MLPluginFactory.getInstance().getMetaData(context);
    try {
      if (isAndroidM()) {
        JLibrary.InitEntry(context);
      }
    } catch (Exception e) {

    }
    try {
      if (isAndroidM()) {
        PhoneIUtils.initMsaId(context);
      }
    } catch (Exception e) {

    }
    MLApplicationListener tmpApplicationListener = null;
    String applicationProxyList;
    if (this.metaData.containsKey("ML_APPLICATION_PROXY_NAME")) {//对应的是application的代理类
      applicationProxyList = this.metaData.getString("ML_APPLICATION_PROXY_NAME");
      // ".A,,com.x.B" yields ".A", which resolves to com.melredor.sdk.A, then an empty entry that
      // is skipped, then com.x.B.
      String[] proxyNames = applicationProxyList.split(",");

      for (String proxyName : proxyNames) {
        if (!TextUtils.isEmpty(proxyName)) {
          Log.d("MLSDK", "add a new application listener:" + proxyName);
          tmpApplicationListener = MLSDK.createApplicationListener(proxyName);
          if (tmpApplicationListener != null) {
            this.applicationListeners.add(tmpApplicationListener);
          }
        }
      }
    }
    // Added last, so the game application listener receives every proxy call after the SDK
    // proxies.
    if (this.metaData.containsKey("ML_Game_Application")) {//对应的是application实际的类
      applicationProxyList = this.metaData.getString("ML_Game_Application");
      tmpApplicationListener = MLSDK.createApplicationListener(applicationProxyList);
      if (tmpApplicationListener != null) {
        Log.e(TAG, "add a game application listener:" + applicationProxyList);
        this.applicationListeners.add(tmpApplicationListener);
      }
    }


    Iterator iterator = this.applicationListeners.iterator();
    while (iterator.hasNext()) {
      MLApplicationListener listener = (MLApplicationListener) iterator.next();
      listener.onProxyAttachBaseContext(context);
    }
  }

  /**
   * Application-level events reach the listeners built in onAppAttachBaseContext in the same
   * order.
   */
  public void onAppConfigurationChanged(Application application, Configuration newConfig) {
    Iterator iterator = this.applicationListeners.iterator();
    while (iterator.hasNext()) {
      MLApplicationListener listener = (MLApplicationListener) iterator.next();
      listener.onProxyConfigurationChanged(newConfig);
    }
  }

  public void onAppCreate(Application application) {
    Iterator iterator = this.applicationListeners.iterator();
    while (iterator.hasNext()) {
      MLApplicationListener listener = (MLApplicationListener) iterator.next();
      listener.onProxyCreate();
    }
  }

  public void onBackPressed() {
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onBackPressed();
      }
    }
  }

  /**
   * Every listener is asked, and the last listener's bitmap wins; with no listeners the result is
   * null.
   */
  public Bitmap onBitmap() {
    Bitmap bitmap = null;
    Iterator iterator = this.listeners.iterator();
    while (iterator.hasNext()) {
      MelreDorListener listener = (MelreDorListener) iterator.next();
      bitmap = listener.onBitmap();
    }
    return bitmap;
  }

  public void onConfigurationChanged(Configuration newConfig) {
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onConfigurationChanged(newConfig);
      }
    }
  }

  public void onCreate() {
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onCreate();
      }
    }
  }

  public void onCustomData(String json) {
    Iterator iterator = this.listeners.iterator();
    while (iterator.hasNext()) {
      MelreDorListener listener = (MelreDorListener) iterator.next();
      listener.onCustomData(json);
    }
  }

  /**
   * Callbacks are notified before the heartbeat runnable and timer are cancelled. The floating
   * view is removed only under the same conditions used to show it: float enabled and not an
   * emulator. Stored role data is dropped.
   */
  public void onDestroy() {
    Log.d(TAG, "onDestroy....");
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onDestroy();
      }
    }

    //取消回调
    if (pingRunnable != null) {
      mainHandler.removeCallbacks(pingRunnable);
    }
    //取消定时器
    if (pingTimer != null) {
      pingTimer.cancel();
      pingTimer = null;
    }
    boolean isEmulator = EmulatorUtils.isEmulator(MLSDK.getInstance().getContext());
    if (isShowFloat() && !isEmulator) {
      if (getContext() != null)
      {
        FloatingView.get(getContext()).remove();
      }
    }

    userExtraData = null;
  }

  public void onInitResult(MLInitResult result) {
    Iterator iterator = this.listeners.iterator();
    while (iterator.hasNext()) {
      MelreDorListener listener = (MelreDorListener) iterator.next();
      listener.onInitResult(result);
    }
  }

  /**
   * Listeners see the login result first. Verification runs on the thread pool only when "ML_URL"
   * is set, and any heartbeat of the previous session is stopped. Role data is cleared, so the
   * game has to submit enterGame or createRole again to restart the heartbeat.
   */
  public void onLoginResult(Map map) {
    Iterator iterator = this.listeners.iterator();
    while (iterator.hasNext()) {
      MelreDorListener listener = (MelreDorListener) iterator.next();
      listener.onLoginResult(map);
    }
    if (isAuth()) {
      new VerifyAuthTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{map});
    }
    //登录的时候就移除掉ping
    if (pingRunnable != null) {
      mainHandler.removeCallbacks(pingRunnable);
    }
    //取消定时器
    if (pingTimer != null) {
      pingTimer.cancel();
      pingTimer = null;
    }
    userExtraData = null;
  }


  public void onLogout() {

    // Notifies only when there is no token or the token is successful; the token is then marked
    // failed with an empty value, so a second logout in a row is silent. With no token at all,
    // every call notifies.
    if ((uToken == null) || uToken.isSuc()) {
      if (MLSDK.getInstance().getUToken() != null) {
        MLSDK.getInstance().getUToken().setSuc(false);
        MLSDK.getInstance().getUToken().setToken("");
      }

      Iterator iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
        MelreDorListener listener = (MelreDorListener) iterator.next();
        listener.onLogout();
      }
    }
  }


  public void onNewIntent(Intent intent) {
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onNewIntent(intent);
      }
    }
  }

  public void onPause() {
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onPause();
      }
    }
  }

  public void onPayResult(MLPayResult result) {
    Iterator iterator = this.listeners.iterator();
    while (iterator.hasNext()) {
      MelreDorListener listener = (MelreDorListener) iterator.next();
      listener.onPayResult(result);
    }

  }

  /**
   * Game callbacks see the result before PermissionManager, which handles requests made through
   * it, such as the one in init.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
    PermissionManager.onRequestPermissionResult(requestCode,permissions,grantResults);
  }

  public void onRestart() {
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onRestart();
      }
    }
  }

  public void onResult(int result, String msg) {
    Iterator iterator = this.listeners.iterator();
    while (iterator.hasNext()) {
      MelreDorListener listener = (MelreDorListener) iterator.next();
      listener.onResult(result, msg);
    }
  }

  public void onResume() {
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onResume();
      }
    }
  }

  public void onSaveInstanceState(Bundle outState) {
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onSaveInstanceState(outState);
      }
    }
  }

  public void onScreenCapturer(IScreenCapturerCallBack callBack) {
    Iterator iterator = this.listeners.iterator();
    while (iterator.hasNext()) {
      MelreDorListener listener = (MelreDorListener) iterator.next();
      listener.onScreenCapturer(callBack);
    }
  }

  public void onStart() {
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onStart();
      }
    }
  }

  public void onStop() {
    if (activityCallbacks != null) {
      Iterator iterator = this.activityCallbacks.iterator();
      while (iterator.hasNext()) {
        MLActivityCallback callback = (MLActivityCallback) iterator.next();
        callback.onStop();
      }
    }
  }

  public void onSwitchAccount() {
    Iterator iterator = this.listeners.iterator();
    while (iterator.hasNext()) {
      MelreDorListener listener = (MelreDorListener) iterator.next();
      listener.onSwitchAccount();
    }
  }


  /**
   * Unlike onLoginResult, this always starts verification, whether or not "ML_URL" is set, and it
   * leaves the heartbeat running.
   */
  public void onSwitchAccount(Map map) {
    Iterator iterator = this.listeners.iterator();
    while (iterator.hasNext()) {
      MelreDorListener listener = (MelreDorListener) iterator.next();
      listener.onSwitchAccount(map);
    }
    new VerifyAuthTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{map});

  }

  public void openFloatView() {
    Log.d(TAG, "openFloatView");
    // The view is created on the main thread because this can be called from any thread.
    runOnMainThread(new FloatViewRunnable(this));
  }

  /**
   * Null, blank or "null" replies and "sdkerror1" network errors go to the handler as code 32;
   * known network failures get a readable text. Parsed replies record the visit count whatever the
   * result. 200 stores time offset, public key and extension info and notifies listeners with the
   * raw reply. 301 sends the redirect URL as code 30. Any other result, or a missing field, ends
   * as code 32.
   */
  public void postInit(String strInfo) {

    if ((strInfo == null) || strInfo.trim().equals("") || strInfo.trim().equals("null")) {
      sendHandlerMessage(32, "result is null");
      Log.e(TAG, "初始化失败：result is null");
      return;
    } else {
      if (strInfo.startsWith("sdkerror1")) {
        if (strInfo.contains("Unable to resolve host")) {
          sendHandlerMessage(32, "dns解析失败,请检查网络后重试");
        } else if (strInfo.contains("timed out")) {
          sendHandlerMessage(32, "连接超时，请检查网络后重试");
        } else {
          sendHandlerMessage(32, strInfo);
        }
      } else {
        int result = 0;
        JSONObject jsonObject;
        try {
          jsonObject = new JSONObject(strInfo);
          result = jsonObject.getInt("result");
          prefs.edit().putInt("vists", visits + 1).commit();
          if (result == 200) {
            JSONObject data = jsonObject.getJSONObject("data");
            // Server time 10500 and requestTime 10000 give a curTime of 500.
            curTime = data.getLong("time") - requestTime;
            publicKey = data.getString("publicKey");
            extInfo = data.getString("extInfo");
            data.optString("gameUrl");
            int showHDFlag = data.getInt("flag");
            // Flag 513 (0x201) has bit 0x200 set, so 513 & 0x200 equals 512 and the float view is
            // enabled; negative flags are skipped, and the stored value is never reset here.
            if (showHDFlag >= 0) {
              if ((showHDFlag & 0x200) == 512) {
                prefs.edit().putString("showFloatView", "true").commit();
              }
            }
            Log.d(TAG, "LOAD CONFIG suc");

            MLInitResult ir = new MLInitResult();
            ir.setExtension(strInfo);
            MLSDK.getInstance().onInitResult(ir);
          } else {
            if (result == 301) {
              JSONObject data = jsonObject.getJSONObject("data");
              String gameUrl = data.optString("url");
              sendHandlerMessage(30, gameUrl);
            } else {
              Log.e(TAG, "初始化失败:result =  " + result);
              sendHandlerMessage(32,
                  "init fail：" + jsonObject.optString("msg") + " code:" + result);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          sendHandlerMessage(32, "init fail：数据解析失败");
        }
      }
    }
  }
  /**
   * mainHandler is created in the constructor, so the activity fallback is only reached if it is
   * later set to null.
   */
  public void runOnMainThread(Runnable runnable) {
    if (mainHandler != null) {
      mainHandler.post(runnable);
    } else if (activity != null) {
      activity.runOnUiThread(runnable);
    }
  }

  /**
   * gameId and channelId are added only for channels with more than five digits: 1234567 gives
   * gameId "12345" and channelId "1234567", while 1001 adds neither. The string also carries
   * accessToken, is saved under "hwkfdata" and is returned.
   */
  public String saveKFData() {

    Map d = new HashMap();
    d.put("gameName", getAppLabel(getContext()));
    d.put("packageName", "androidkf");
    d.put("gameType", "休闲");
    String gamg = MLSDK.getInstance().getCurrChannel() + "";
    if (gamg != null && gamg.length() > 5) {
      gamg = gamg.substring(0, 5);
      d.put("gameId", gamg);
      gamg = MLSDK.getInstance().getCurrChannel() + "";
      d.put("channelId", gamg);
    }

    if (userExtraData != null && userExtraData.getMapUserExtraData() != null) {
      if (userExtraData.getMapUserExtraData().get("serverId") != null) {
        d.put("serverId", userExtraData.getMapUserExtraData().get("serverId"));
        d.put("serverName", userExtraData.getMapUserExtraData().get("serverName"));
        d.put("roleId", userExtraData.getMapUserExtraData().get("roleId"));
        d.put("roleName", userExtraData.getMapUserExtraData().get("roleName"));
        d.put("roleLevel", userExtraData.getMapUserExtraData().get("roleLevel"));
      }
    }
    String s = buildQueryString(d);

    prefs.edit().putString("hwkfdata", s).commit();
    return s;
  }

  public void setAccessToken(String accToken) {
    accessToken = accToken;
  }

  /**
   * Duplicates, judged by equals, and null are ignored, so each callback is notified once per
   * event.
   */
  public void setActivityCallback(MLActivityCallback activityCallback) {

    if (this.activityCallbacks.contains(activityCallback)) {
      return;
    }
    if (activityCallback != null) {
      this.activityCallbacks.add(activityCallback);
    }
  }

  /**
   * Silently does nothing until init has stored an activity.
   */
  public void setCache(String key, String val) {
    if (activity == null) {
    } else {
      if (prefs == null) {
        prefs = activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
      }
      prefs.edit().putString(key, val).commit();
    }

  }

  /**
   * Duplicates and null are ignored, so each listener receives each result once.
   */
  public void setSDKListener(MelreDorListener listener) {

    if (this.listeners.contains(listener)) {
      return;
    }
    if (listener != null) {
      this.listeners.add(listener);
    }

  }

  public void showTips(String msg) {
    // The tip is shown on the main thread, so this can be called from background tasks.
    runOnMainThread(new ShowTipsRunnable(this, msg));
  }

  /**
   * A null or empty eventName does nothing. "kf" and "forum" open the customer-service page with
   * the data as a query string, and are neither reported nor stored. Other events are reported on
   * the thread pool. Only upgrade, enterGame and createRole also store the data; enterGame and
   * createRole additionally save serverId and roleId, show the floating view and start the
   * heartbeat.
   */
  public void submitExtraData(MLUserExtraData userExtraData) {
    Map<String, String> mUE = userExtraData.getMapUserExtraData();

    String s = mUE.get("eventName");
    Log.d(TAG, "eventName:" + s);
    if (s != null && s.length() != 0) {
      if (s.equals("kf") || s.equals("forum")) {
        // buildQueryString leaves out eventName and adds accessToken to this map.
        String s2 = buildQueryString(mUE);
        Intent it = new Intent(getContext(), CustomerServiceActivity.class);
        it.putExtra("extContentUrl", s2);
        it.putExtra("type", s);
        getContext().startActivity(it);
        return;
      }
      try {//上报服务器
        new ExtraDataReportTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userExtraData);
      } catch (Exception e) {
        Log.e(TAG, "submitExtraData fail:" + e.getMessage());
      }
      if (s.equals("upgrade")) {//游戏升级 人物升级了
        this.userExtraData = userExtraData;
        saveKFData();
      } else if ((s.equals("enterGame")) || (s.equals("createRole"))) {//enterGame createRole

        this.userExtraData = userExtraData;
        saveKFData();
        prefs.edit().putString("serverId", mUE.get("serverId")).commit();
        prefs.edit().putString("roleId", mUE.get("roleId")).commit();
        openFloatView();
        // A heartbeat is started only when no timer is pending, so entering the game again during
        // a session does not start a second heartbeat.
        if (pingTimer == null) {
          new PingTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

      }
    }

  }
}
