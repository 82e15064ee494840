/*
 * Drives phone-number registration. onCreate loads the layout, looks up the views, then binds
 * them. Input is checked on the UI thread, and the network work runs in separate threads that are
 * given this page. Every text message goes through sendMessage and the handler. The page state
 * shared with those helpers lives in public fields such as countingDown and registerState. After a
 * successful registration a dialog is shown, and closing it opens Login.
 */
package com.solnomex.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.account.ui.RegistCountdownThread;
import app.account.ui.DismissFinishListener;
import app.account.ui.RegistClickListener;
import app.account.ui.RegistHandler;
import app.account.ui.RegisterThread;
import app.account.ui.SaveImageListener;
import app.account.ui.SendRegisterCodeThread;
import app.account.util.ConfirmDialogBuilder;
import app.account.util.ImageUtil;
import app.account.util.ResourceUtil;

import com.melredor.MLBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 手机号注册页面
 */
public class AccountRegist extends MLBaseActivity {

	public LinearLayout			layoutRegist;					// 保存截图的区域
	public EditText				phoneEdt;
	public EditText				vcodeEdt;
	public EditText				passwordEdt;
	public Button				vcodeButton;
	public Button				showPasswordButton;
	public Button				registButton;
	public Button				serviceButton;
	public Button				smsLoginButton;
	public Button				accountLoginButton;

	public SharedPreferences	prefs;
	public Dialog				progressDialog;
	public int					countdown;						// 剩余时间（秒数）
	public boolean				countingDown;					// 是否已经在计时
	public boolean				passwordVisible;
	public int					registerState;					// 为2时注册成功

	/**
	 * Every message this class posts uses code 10, with the text to show in obj.
	 */
	public Handler handler = new RegistHandler(this);

	/**
	 * One listener instance is bound to five buttons in bindEvent. The submit button uses
	 * registListener instead.
	 */
	public View.OnClickListener clickListener = new RegistClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(this, "R.layout.ml_tt_regist"));

		// This is the same "AccountInfo" preferences file that FindPassword and Login use.
		prefs = getSharedPreferences("AccountInfo", MODE_PRIVATE);

		// initCtrls must run first, because bindEvent dereferences the buttons it looks up and
		// would throw on null fields.
		initCtrls();
		bindEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps a progress dialog from outliving the activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截掉返回键事件，不让用户返回
			return true;
		}
		// Other keys return false without calling super, so they are reported as unhandled.
		return false;
	}

	/** 初始化控件 */
	private void initCtrls() {
		layoutRegist = (LinearLayout) findViewById(ResourceUtil.getResId(this, "R.id.layout_regist"));
		phoneEdt = (EditText) findViewById(ResourceUtil.getResId(this, "R.id.edt_reg_phone"));
		vcodeEdt = (EditText) findViewById(ResourceUtil.getResId(this, "R.id.edt_reg_vcode"));
		passwordEdt = (EditText) findViewById(ResourceUtil.getResId(this, "R.id.edt_reg_password"));
		vcodeButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.reg_btn_getVcode"));
		showPasswordButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_reg_showpw"));
		registButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_reg_submit"));
		serviceButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_user_service"));
		smsLoginButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_reg_sms_login"));
		accountLoginButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_reg_backto_login"));
	}

	private void bindEvent() {
		vcodeButton.setOnClickListener(clickListener);
		showPasswordButton.setOnClickListener(clickListener);
		serviceButton.setOnClickListener(clickListener);
		smsLoginButton.setOnClickListener(clickListener);
		accountLoginButton.setOnClickListener(clickListener);
		registButton.setOnClickListener(registListener);
	}

	/** 注册按钮 */
	private View.OnClickListener registListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			submitRegist();
		}
	};

	/**
	 * A fresh Message is built for each call. If handler is null, the text is dropped without
	 * notice.
	 */
	private void sendMessage(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/** 检查输入后提交注册 */
	private void submitRegist() {
		// All three values are trimmed, so a password made only of spaces counts as empty. The
		// checks run in the order phone, code, password, and only the first missing field is
		// reported.
		String phone = phoneEdt.getText().toString().trim();
		String vcode = vcodeEdt.getText().toString().trim();
		String pwd = passwordEdt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			sendMessage(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_12")));
			return;
		}
		if (TextUtils.isEmpty(vcode)) {
			sendMessage(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_11")));
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			sendMessage(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_8")));
			return;
		}
		// 防止重复点击
		if (ImageUtil.isFastClick()) {
			return;
		}
		// The thread is given the trimmed strings, not the fields, so later edits do not change
		// this request. The fast-click check runs only after validation, so taps on an incomplete
		// form still show the message each time.
		new RegisterThread(this, phone, pwd, vcode).start();
	}

	/** 触发获取短信验证码事件 */
	private void getVerifyCode() {
		if (countingDown) { // 已经在计时中
			return;
		}
		// The phone number is the only input this step needs.
		String phone = phoneEdt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			sendMessage(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_12")));
			return;
		}
		new SendRegisterCodeThread(this, phone).start();
	}

	/** 请求验证码返回结果 */
	private void parseVcodeResult(String result) {
		try {
			// A reply other than 200 still shows the server's msg, and only 200 starts the
			// 60-second countdown. Bad JSON or a missing key is only printed, and nothing is
			// shown.
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.getInt("result") == 200) {
				new RegistCountdownThread(this, 60).start(); // 倒计时60秒
			}
			sendMessage(10, resultObj.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 更新按钮 */
	private void updateVcodeButton(int secondsLeft) {
		// Called with the seconds left. For 42, the text is ml_tt_left_times formatted with 42. At
		// 0 or below the button is restored and countingDown is cleared, which lets getVerifyCode
		// send a code again.
		if (secondsLeft > 0) { // 倒计时中
			vcodeButton.setBackgroundResource(ResourceUtil.getResId(this, "R.drawable.sl_btn_get_vercode1"));
			vcodeButton.setTextColor(Color.rgb(255, 255, 255));
			vcodeButton.setText(String.format(getString(ResourceUtil.getResId(this, "R.string.ml_tt_left_times")),
					secondsLeft));
		} else { // 计时完毕
			vcodeButton.setBackgroundResource(ResourceUtil.getResId(this, "R.drawable.sl_btn_get_vercode"));
			vcodeButton.setText(getString(ResourceUtil.getResId(this, "R.string.ml_tt_get_vercode")));
			countingDown = false;
		}
	}

	/** 显示隐藏密码 */
	private void switchPasswordVisible() {
		// The flag flips before the test, so the first call shows the password.
		passwordVisible = !passwordVisible;
		if (passwordVisible) {
			passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			showPasswordButton.setBackgroundResource(ResourceUtil.getResId(this, "R.drawable.ml_tt_pw_show"));
		} else {
			passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			showPasswordButton.setBackgroundResource(ResourceUtil.getResId(this, "R.drawable.ml_tt_pw_hide"));
		}
		// Puts the cursor after the last character, so typing continues at the end.
		passwordEdt.setSelection(passwordEdt.getText().length());
	}

	/** 处理注册结果：成功后弹出保存截图对话框，关闭后进入登录页面并带上账号密码 */
	private void parseRegistResult(final String result) {
		try {
			JSONObject all = new JSONObject(result);
			if (all.getInt("result") == 200) {
				// The phone and password are passed on only when registerState is 2. Otherwise
				// Login gets empty strings, and since Login fills its fields only for a non-empty
				// name, nothing is prefilled.
				final String username = registerState == 2 ? phoneEdt.getText().toString().trim() : "";
				final String password = registerState == 2 ? passwordEdt.getText().toString().trim() : "";
				ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
				builder.setListeners(new SaveImageListener(this), new DismissFinishListener(this));
				Dialog dialog = builder.create();
				// Login starts on every dismissal, whichever way the dialog is closed. regSucc
				// carries the raw server JSON, and it is the extra Login tests for.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						Intent i = new Intent(AccountRegist.this, Login.class);
						i.putExtra("regSucc", result);
						i.putExtra("username", username);
						i.putExtra("password", password);
						startActivity(i);
					}
				});
				dialog.show();
			} else {
				// On a result other than 200 the page stays open and shows the server's msg.
				sendMessage(10, all.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 供辅助类调用的入口 */
	public static void sendHandlerMessage(AccountRegist page, int what, String obj) {
		page.sendMessage(what, obj);
	}

	public static Button getServiceButton(AccountRegist page) {
		return page.serviceButton;
	}

	public static Button getSmsLoginButton(AccountRegist page) {
		return page.smsLoginButton;
	}

	public static Button getShowPasswordButton(AccountRegist page) {
		return page.showPasswordButton;
	}

	public static Button getVerifyCodeButton(AccountRegist page) {
		return page.vcodeButton;
	}

	public static Button getAccountLoginButton(AccountRegist page) {
		return page.accountLoginButton;
	}

	public static void togglePasswordVisible(AccountRegist page) {
		page.switchPasswordVisible();
	}

	public static void requestVerifyCode(AccountRegist page) {
		page.getVerifyCode();
	}

	public static SharedPreferences getPrefs(AccountRegist page) {
		return page.prefs;
	}

	public static Dialog getProgressDialog(AccountRegist page) {
		return page.progressDialog;
	}

	public static void setProgressDialog(AccountRegist page, Dialog dialog) {
		page.progressDialog = dialog;
	}

	public static void showCountdown(AccountRegist page, int secondsLeft) {
		page.updateVcodeButton(secondsLeft);
	}

	public static void onRegisterResult(AccountRegist page, String result) {
		page.parseRegistResult(result);
	}

	public static void onVerifyCodeSent(AccountRegist page, String result) {
		page.parseVcodeResult(result);
	}

	public static void setRegisterState(AccountRegist page, int state) {
		page.registerState = state;
	}

	public static int getCountdown(AccountRegist page) {
		return page.countdown;
	}

	public static void setCountdown(AccountRegist page, int seconds) {
		page.countdown = seconds;
	}

	public static void setCountingDown(AccountRegist page, boolean countingDown) {
		page.countingDown = countingDown;
	}

	public static View getSnapshotView(AccountRegist page) {
		return page.layoutRegist;
	}
}
