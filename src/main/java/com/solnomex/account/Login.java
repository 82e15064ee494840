/*
 * Account login page. onCreate restores the remember and auto-login checks from the "AccountInfo"
 * preferences, then fills in the name from a saved value or from registration extras. It also sets
 * up the optional WeChat API and registers a receiver on "receiver_action_finish_login". Password
 * login runs in a LoginThread, and its JSON reply goes to parseLoginResult. On success that method
 * stores the refresh token and login type, then reports to LoginManager's callback. Most clicks
 * are handled by separate listener classes, which work on this page through the static methods at
 * the end.
 */
package com.solnomex.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.account.ui.AutoLoginToggleListener;
import app.account.ui.WechatLoginListener;
import app.account.ui.LoginClickListener;
import app.account.ui.LoginFinishReceiver;
import app.account.ui.LoginHandler;
import app.account.ui.LoginManager;
import app.account.ui.LoginThread;
import app.account.ui.OpenFindPasswordListener;
import app.account.ui.OpenRegisterListener;
import app.account.ui.OpenServiceListener;
import app.account.ui.RegisterGeneralActivity;
import app.account.ui.RememberToggleListener;
import app.account.ui.OpenSmsLoginListener;
import app.account.util.ResourceUtil;

import com.melredor.MLBaseActivity;
import com.melredor.sdk.MLSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 账号登录页面
 */
public class Login extends MLBaseActivity {

	/**
	 * This field is static, so it is shared by every Login instance and outlives the page. Each
	 * onCreate overwrites it, with null when no app id is configured.
	 */
	public static IWXAPI		wxApi;

	public EditText				nameEdit;
	public EditText				passwordEdit;
	public Button				loginButton;
	public View					rememberCheck;					// 记住账号
	public View					autoLoginCheck;					// 自动登录
	public Button				wechatButton;
	public Button				smsLoginButton;
	public Button				registButton;
	public Button				quickRegistButton;
	public Button				findPasswordButton;
	public Button				serviceButton;

	/**
	 * userName and password are set through the static setters and are not read from the edit
	 * fields here. parseLoginResult saves userName only when remember is true.
	 */
	public String				userName;
	public String				password;
	public boolean				remember;						// flag1
	public boolean				autoLogin;						// flag2
	public SharedPreferences	preferences;
	public Dialog				dialog;
	public LoginFinishReceiver	finishReceiver;

	public Handler handler = new LoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(this, "R.layout.ml_tt_login"));

		preferences = getSharedPreferences("AccountInfo", MODE_PRIVATE);

		// initCtrls must come before bindEvent and before the check-state code below, because both
		// use the views it looks up.
		initCtrls();
		bindEvent();
		initWechat();

		// 读取勾选状态
		remember = preferences.getBoolean("flag1", false);
		// Both flags default to false when never saved, which shows the sl_tt_check_1 drawable.
		autoLogin = preferences.getBoolean("flag2", false);
		rememberCheck.setBackgroundResource(ResourceUtil.getResId(this,
				remember ? "R.drawable.sl_tt_check_2" : "R.drawable.sl_tt_check_1"));
		autoLoginCheck.setBackgroundResource(ResourceUtil.getResId(this,
				autoLogin ? "R.drawable.sl_tt_check_2" : "R.drawable.sl_tt_check_1"));
		// With no saved name the field gets an empty string.
		if (remember) {
			nameEdit.setText(preferences.getString("userName", ""));
		}

		// 注册成功后带回的账号密码
		if (getIntent().getStringExtra("regSucc") != null) {
			String name = getIntent().getStringExtra("username");
			String pwd = getIntent().getStringExtra("password");
			if (name != null && !"".equals(name)) {
				nameEdit.setText(name);
				passwordEdit.setText(pwd);
			}
		}

		// 微信登录成功后关闭本页面
		finishReceiver = new LoginFinishReceiver(this);
		IntentFilter filter = new IntentFilter("receiver_action_finish_login");
		// The RECEIVER_NOT_EXPORTED flag exists only from API 33, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 本应用内的广播，不对外导出
			registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(finishReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is always registered in onCreate, so it is always unregistered here.
		unregisterReceiver(finishReceiver);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截掉返回键事件，不让用户返回
			return true;
		}
		return false;
	}

	/** 初始化控件 */
	private void initCtrls() {
		nameEdit = (EditText) findViewById(ResourceUtil.getResId(this, "R.id.edt_login_username"));
		passwordEdit = (EditText) findViewById(ResourceUtil.getResId(this, "R.id.edt_login_password"));
		loginButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_login_submit"));
		rememberCheck = findViewById(ResourceUtil.getResId(this, "R.id.img_login_remember"));
		autoLoginCheck = findViewById(ResourceUtil.getResId(this, "R.id.img_login_auto"));
		wechatButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_login_wechat"));
		smsLoginButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_login_sms"));
		registButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_login_regist"));
		quickRegistButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_login_quick_regist"));
		findPasswordButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_login_findpw"));
		serviceButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_user_service"));
	}

	private void bindEvent() {
		loginButton.setOnClickListener(new LoginClickListener(this));
		rememberCheck.setOnClickListener(new RememberToggleListener(this));
		autoLoginCheck.setOnClickListener(new AutoLoginToggleListener(this));
		wechatButton.setOnClickListener(new WechatLoginListener(this));
		smsLoginButton.setOnClickListener(new OpenSmsLoginListener(this));
		registButton.setOnClickListener(new OpenRegisterListener(this));
		quickRegistButton.setOnClickListener(quickRegistListener);
		findPasswordButton.setOnClickListener(new OpenFindPasswordListener(this));
		serviceButton.setOnClickListener(new OpenServiceListener(this));
	}

	/** 一键注册 */
	private View.OnClickListener quickRegistListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Login.this, RegisterGeneralActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			finish();
		}
	};

	/** 没有配置weixin_AppId时wxApi为空，微信按钮只提示 */
	private void initWechat() {
		// A null params object, or a null or empty id, leaves wxApi null.
		String appId = MLSDK.getInstance().getSDKParams() == null ? null
				: MLSDK.getInstance().getSDKParams().getString("weixin_AppId");
		if (appId == null || "".equals(appId)) {
			wxApi = null;
			return;
		}
		// The third argument asks the WeChat SDK to check the app signature.
		wxApi = WXAPIFactory.createWXAPI(this, appId, true);
		wxApi.registerApp(appId);
	}

	/** 微信授权登录，结果由WXEntryActivity交给登录回调 */
	public void loginByWechat() {
		// wxApi is used with no null check, so this may only be called after initWechat has set
		// it.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "ml_wx_login";
		wxApi.sendReq(req);
	}

	private void sendMessage(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/** 处理登录返回结果 */
	private void parseLoginResult(String result) {
		try {
			JSONObject resultObj = new JSONObject(result);
			int code = resultObj.getInt("result");
			if (code == 200) {
				JSONObject obj = resultObj.getJSONObject("data");
				// loginType is added to the data before it is passed to the callback, so the
				// receiver sees "phone".
				obj.put("loginType", "phone");
				// Each value is written with its own editor and a synchronous commit. A missing
				// refreshToken throws, which skips the callback and finish(). The name is saved
				// only when remember is true, and otherwise an empty string overwrites any earlier
				// name.
				preferences.edit().putString("refreshToken", obj.getString("refreshToken")).commit();
				preferences.edit().putBoolean("bAutoLogin", true).commit();
				preferences.edit().putString("loginType", "phone").commit();
				// 记住账号
				preferences.edit().putString("userName", remember ? userName : "").commit();

				// A missing callback is allowed, and the page still finishes on success.
				if (LoginManager.getCallback() != null)
					LoginManager.getCallback().onSuccess(obj);

				finish();
			} else {
				// On failure the callback gets the numeric code, and the page stays open to show
				// msg.
				if (LoginManager.getCallback() != null)
					LoginManager.getCallback().onFailure(code);

				sendMessage(10, resultObj.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 供辅助类调用的入口 */
	public static IWXAPI getWxApi() {
		return wxApi;
	}

	public static void sendToHandler(Login login, int what, String obj) {
		login.sendMessage(what, obj);
	}

	public static Dialog getDialog(Login login) {
		return login.dialog;
	}

	public static void setDialog(Login login, Dialog dialog) {
		login.dialog = dialog;
	}

	public static void handleLoginResult(Login login, String result) {
		login.parseLoginResult(result);
	}

	public static void doLogin(Login login, String userName, String password) {
		// Each call starts its own LoginThread with the values given.
		new LoginThread(login, userName, password).start();
	}

	public static EditText getNameEdit(Login login) {
		return login.nameEdit;
	}

	public static EditText getPasswordEdit(Login login) {
		return login.passwordEdit;
	}

	public static String getUserName(Login login) {
		return login.userName;
	}

	public static void setUserName(Login login, String userName) {
		login.userName = userName;
	}

	public static String getPassword(Login login) {
		return login.password;
	}

	public static void setPassword(Login login, String password) {
		login.password = password;
	}

	public static boolean isRemember(Login login) {
		return login.remember;
	}

	public static void setRemember(Login login, boolean remember) {
		login.remember = remember;
	}

	public static boolean isAutoLogin(Login login) {
		return login.autoLogin;
	}

	public static void setAutoLogin(Login login, boolean autoLogin) {
		login.autoLogin = autoLogin;
	}

	public static View getRememberCheck(Login login) {
		return login.rememberCheck;
	}

	public static View getAutoLoginCheck(Login login) {
		return login.autoLoginCheck;
	}

	public static SharedPreferences getPreferences(Login login) {
		return login.preferences;
	}
}
