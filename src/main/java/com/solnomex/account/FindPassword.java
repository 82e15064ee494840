/*
 * Drives password reset by SMS code. requestVcode and resetPassword check the input and start
 * worker threads, and the parse methods act on the server's JSON replies. The 60-second resend
 * countdown survives leaving the page: onDestroy stores its end time in the "AccountInfo"
 * preferences, and onCreate resumes from that time. A successful reset shows the server message
 * and returns to Login. The static methods at the end give helper classes access to the private
 * fields and steps.
 */
package com.solnomex.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.account.ui.FindPasswordCountdownThread;
import app.account.ui.FindPasswordClickListener;
import app.account.ui.FindPasswordHandler;
import app.account.ui.ResetPasswordThread;
import app.account.ui.SendResetCodeThread;
import app.account.util.ResourceUtil;

import com.melredor.MLBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 找回密码页面
 */
public class FindPassword extends MLBaseActivity {

	public EditText				usernameEdt;
	public EditText				vcodeEdt;
	public EditText				newPwEdt;
	public Button				sendCodeButton;
	public Button				submitButton;
	public Button				loginButton;
	public Button				modifyPasswordButton;

	public SharedPreferences	preferences;
	public Dialog				progressDialog;
	public int					seconds;						// 剩余时间（秒数）
	public boolean				counting;						// 是否已经在计时

	/**
	 * Every message this class posts uses code 10, with the text to show in obj.
	 */
	public Handler handler = new FindPasswordHandler(this);

	public View.OnClickListener clickListener = new FindPasswordClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(this, "R.layout.ml_tt_find_pw"));

		preferences = getSharedPreferences("AccountInfo", MODE_PRIVATE);

		initCtrls();
		bindEvent();

		// A stored 0 or a time in the past gives diff <= 0, and no countdown starts. For example,
		// an end time 25,400 ms ahead resumes at 25 seconds, because the integer division drops
		// the rest.
		long vCodeTime = preferences.getLong("vCodeLeftTimePw", 0);
		long diff = vCodeTime - System.currentTimeMillis();
		if (diff > 0) { // 上次发送短信后没有提交就返回了，继续计时
			startCountdown((int) (diff / 1000));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 保存剩余时间，以供再次进入
		if (counting) {
			// The end time is now plus the seconds left, so 17 seconds left stores now + 17,000
			// ms. When no countdown is running, 0 is stored so the next onCreate starts none.
			preferences.edit().putLong("vCodeLeftTimePw", (System.currentTimeMillis() + seconds * 1000)).commit();
		} else {
			preferences.edit().putLong("vCodeLeftTimePw", 0).commit();
		}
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
		return false;
	}

	/** 初始化控件 */
	private void initCtrls() {
		usernameEdt = (EditText) findViewById(ResourceUtil.getResId(this, "R.id.edt_findpw_username"));
		vcodeEdt = (EditText) findViewById(ResourceUtil.getResId(this, "R.id.edt_findpw_vcode"));
		newPwEdt = (EditText) findViewById(ResourceUtil.getResId(this, "R.id.edt_findpw_newpw"));
		sendCodeButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.findpw_btn_getVcode"));
		submitButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_findpw_submit"));
		loginButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_findpw_backto_login"));
		modifyPasswordButton = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_to_motifypw"));
	}

	private void bindEvent() {
		sendCodeButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		modifyPasswordButton.setOnClickListener(clickListener);
	}

	private void sendMessage(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * The counting flag is the only guard against starting a second countdown thread. It is
	 * cleared in updateVcodeButton once the count reaches 0.
	 */
	private void startCountdown(int secs) {
		if (counting) {
			return;
		}
		new FindPasswordCountdownThread(this, secs).start();
	}

	/** 触发获取短信验证码事件 */
	private void requestVcode() {
		if (counting) { // 已经在计时中
			return;
		}
		String username = usernameEdt.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			sendMessage(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_12")));
			return;
		}
		new SendResetCodeThread(this, username).start();
	}

	/** 提交重置密码 */
	private void resetPassword() {
		// The checks run in the order username, code, new password, and only the first empty one
		// is reported. All three values are trimmed first.
		String username = usernameEdt.getText().toString().trim();
		String vcode = vcodeEdt.getText().toString().trim();
		String newPw = newPwEdt.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			sendMessage(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_14")));
			return;
		}
		if (TextUtils.isEmpty(vcode)) {
			sendMessage(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_11")));
			return;
		}
		if (TextUtils.isEmpty(newPw)) {
			sendMessage(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_16")));
			return;
		}
		// The thread is given the trimmed strings, so later edits do not change this request.
		new ResetPasswordThread(this, username, vcode, newPw).start();
	}

	/** 请求验证码返回结果 */
	private void parseVcodeResult(String result) {
		try {
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.getInt("result") == 200) {
				// This goes through startCountdown, so a countdown that is already running is not
				// started twice.
				startCountdown(60); // 倒计时60秒
			}
			sendMessage(10, resultObj.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 重置密码返回结果，成功后回到登录页面 */
	private void parseResetResult(String result) {
		try {
			JSONObject resultObj = new JSONObject(result);
			// A missing result key throws and is only printed. The msg is shown for every result
			// code before a 200 leads on to Login, and optString turns a missing msg into an empty
			// string.
			int code = resultObj.getInt("result");
			sendMessage(10, resultObj.optString("msg"));
			if (code == 200) {
				Intent intent = new Intent(this, Login.class);
				// SINGLE_TOP reuses a Login that is already at the top of the task instead of
				// stacking a new one, and finish() removes this page.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 更新按钮 */
	private void updateVcodeButton(int secondsLeft) {
		// At 0 or below the button is restored and counting is cleared, which lets requestVcode
		// and startCountdown run again. For 9 seconds left, the text is ml_tt_left_times formatted
		// with 9.
		if (secondsLeft > 0) { // 倒计时中
			sendCodeButton.setBackgroundResource(ResourceUtil.getResId(this, "R.drawable.sl_btn_get_vercode1"));
			sendCodeButton.setTextColor(Color.rgb(255, 255, 255));
			sendCodeButton.setText(String.format(getString(ResourceUtil.getResId(this, "R.string.ml_tt_left_times")),
					secondsLeft));
		} else { // 计时完毕
			sendCodeButton.setBackgroundResource(ResourceUtil.getResId(this, "R.drawable.sl_btn_get_vercode"));
			sendCodeButton.setText(getString(ResourceUtil.getResId(this, "R.string.ml_tt_get_vercode")));
			counting = false;
		}
	}

	/** 供辅助类调用的入口 */
	public static void postMessage(FindPassword page, int what, String obj) {
		page.sendMessage(what, obj);
	}

	public static Button getLoginButton(FindPassword page) {
		return page.loginButton;
	}

	public static Button getModifyPasswordButton(FindPassword page) {
		return page.modifyPasswordButton;
	}

	public static Button getSendCodeButton(FindPassword page) {
		return page.sendCodeButton;
	}

	public static Button getSubmitButton(FindPassword page) {
		return page.submitButton;
	}

	public static SharedPreferences getPreferences(FindPassword page) {
		return page.preferences;
	}

	public static void sendVerifyCode(FindPassword page) {
		page.requestVcode();
	}

	public static void submitReset(FindPassword page) {
		page.resetPassword();
	}

	public static Dialog getProgressDialog(FindPassword page) {
		return page.progressDialog;
	}

	public static void setProgressDialog(FindPassword page, Dialog dialog) {
		page.progressDialog = dialog;
	}

	public static void showCountdown(FindPassword page, int secondsLeft) {
		page.updateVcodeButton(secondsLeft);
	}

	public static void onVerifyCodeSent(FindPassword page, String result) {
		page.parseVcodeResult(result);
	}

	public static void onResetResult(FindPassword page, String result) {
		page.parseResetResult(result);
	}

	public static int getSeconds(FindPassword page) {
		return page.seconds;
	}

	public static void setSeconds(FindPassword page, int secs) {
		page.seconds = secs;
	}

	public static void setCounting(FindPassword page, boolean counting) {
		page.counting = counting;
	}
}
