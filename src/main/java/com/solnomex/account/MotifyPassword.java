/*
 * Changes an account password: the three text fields are read and checked on the main thread, then
 * a worker thread encrypts both passwords, signs the request and posts it. Every UI effect goes
 * back through handler messages 10 (toast), 11 (show loading dialog), 12 (dismiss it) and 17
 * (parse the server reply in SetPwFinish). Buttons get one shared click listener plus a
 * press-darkening touch effect. Static methods give helper classes access to private fields and
 * steps. onDestroy stores a verification-code deadline in the AccountInfo preferences.
 */
package com.solnomex.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.account.ui.MotifyPasswordClickListener;
import app.account.util.DialogUtil;
import app.account.util.HttpClientUtil;
import app.account.util.ImageUtil;
import app.account.util.ResourceUtil;
import com.melredor.MLBaseActivity;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MotifyPassword extends MLBaseActivity {
	private EditText			mSetUsernameEdt, mSetOldPwEdt, mSetNewPwEdt;
	Button						mFindPwBtn;
	Button						mBackBtn;
	Button						mSetSubmitBtn;
	/**
	 * Replaced by a new dialog on each message 11 and dismissed by message 12; it is null until
	 * the first message 11 is handled, so the dismiss branch and getDialog callers must allow
	 * null.
	 */
	Dialog						loadingDialog;
	
	/**
	 * Seconds left and counting flag for the code countdown; onDestroy reads both to choose which
	 * deadline to store.
	 */
	private int	leftTimes;
	private boolean bGeting;
	private SharedPreferences preferences;
	
	/**
	 * Created with the activity on the main thread, so messages sent from the worker thread in
	 * SubmitSetMotifyPassword are handled on the main thread, where toasts, dialogs and finish()
	 * may be used. Unknown codes are ignored.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				Toast.makeText(MotifyPassword.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 11:
				// A new dialog replaces the field each time; making it cancelable lets the user
				// close it with back while the request is still running.
				loadingDialog = DialogUtil.createLoadingDialog(MotifyPassword.this, (String) msg.obj, null, null);
				loadingDialog.setCancelable(true);
				loadingDialog.show();
				break;
			case 12:
				// Guarded because the user may already have cancelled the dialog before message 12
				// arrives.
				if(loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				break;
			case 17:
				// Message 17 carries the raw response body; parsing it here keeps finish() and the
				// toasts on the main thread.
				SetPwFinish((String)msg.obj);
				break;
			default:
				break;
			}
			
		}
		
	};	
	/**初始化所有lis和Button的Touch效果**/
	private void BindEvent() {
		// One listener instance serves all three buttons; the touch listener only adds the pressed
		// look and returns false, so clicks still reach this listener.
		MotifyPasswordClickListener listener = new MotifyPasswordClickListener(this);
		mBackBtn.setOnClickListener(listener);
		mFindPwBtn.setOnClickListener(listener);
		mSetSubmitBtn.setOnClickListener(listener);

		mSetSubmitBtn.setOnTouchListener(OTL);
		mFindPwBtn.setOnTouchListener(OTL);
		mBackBtn.setOnTouchListener(OTL);
	}

	/**获取控件id**/
	private void InitCtrls() {
		mFindPwBtn = (Button) findViewById(ResourceUtil
				.getResId(this, "R.id.btn_to_findpw"));
		mBackBtn = (Button) findViewById(ResourceUtil
				.getResId(this, "R.id.btn_backto_login"));
		mSetSubmitBtn = (Button) findViewById(ResourceUtil
				.getResId(this, "R.id.btn_setting_submit"));

		mSetUsernameEdt = (EditText) findViewById(ResourceUtil
				.getResId(this, "R.id.edt_setting_username"));
		mSetOldPwEdt = (EditText) findViewById(ResourceUtil
				.getResId(this, "R.id.edt_setting_oldpw"));
		mSetNewPwEdt = (EditText) findViewById(ResourceUtil
				.getResId(this, "R.id.edt_setting_newpw"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before InitCtrls, because findViewById only finds ids in the
		// current content view.
		setContentView(ResourceUtil.getResId(this,
				"R.layout.ml_tt_pw_setting"));

		InitCtrls();
		// BindEvent needs the buttons found by InitCtrls, so the order of these two calls matters.
		BindEvent();
		
		// Opened here so onDestroy can write the countdown deadline; getPreferences returns null
		// if called before this line runs.
		preferences = getSharedPreferences("AccountInfo", MLBaseActivity.MODE_PRIVATE);
	}
	/**
	 * Callable from the worker thread because it only enqueues a Message; the handler does the UI
	 * work on its own thread.
	 */
	final void SendToHandler(int what, String str) {
		Message m = new Message();
		m.what = what;
		m.obj = str;
		if (handler != null) {
			handler.sendMessage(m);
		}
	}
	/**根据修改密码返回的结果，执行相应的操作*/
	final void SetPwFinish(String result){
		try {
			// A result of 200 shows the success text and closes the screen; any other code shows
			// the server's msg. A missing result or msg key, or a body that is not JSON, throws
			// JSONException and shows the generic failure text instead.
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.getInt("result")== 200) {
				SendToHandler(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_20")));
				finish();
			} else {
				SendToHandler(10, resultObj.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SendToHandler(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_17")));
		}
	}
	
	/**
	 * Desc:提交修改密码
	 */
	final void SubmitSetMotifyPassword() {
		// Values are trimmed, so input of only spaces counts as empty below; the checks run in the
		// order username, old password, new password, and only the first empty field is reported.
		final String username = mSetUsernameEdt.getText().toString().trim();
		final String oldPw = mSetOldPwEdt.getText().toString().trim();
		final String newPw = mSetNewPwEdt.getText().toString().trim();

		if (username == null || "".equals(username)) {
			// 提示
			SendToHandler(
					10,
					getString(ResourceUtil.getResId(this,
							"R.string.ml_tt_login_14")));
		} else if (oldPw == null || "".equals(oldPw)) {
			SendToHandler(
					10,
					getString(ResourceUtil.getResId(this,
							"R.string.ml_tt_login_15")));
		} else if (newPw == null || "".equals(newPw)) {
			SendToHandler(
					10,
					getString(ResourceUtil.getResId(this,
							"R.string.ml_tt_login_16")));
		} else {
			// Encryption and the network call run off the main thread; the thread reads only the
			// three captured strings, not the views.
			Thread upThread = new Thread(){

				@Override
				public void run() {
					Map<String,String> loginMap = new HashMap<String, String>();
					
					loginMap.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
					loginMap.put("userName", username);
					// Both passwords are RSA-encrypted with the SDK public key, so the map never
					// holds the plain text.
					loginMap.put("password", RSAUtils.encrypt(oldPw, MLSDK.getInstance().getPublicKey(), "utf-8"));
					loginMap.put("npassword", RSAUtils.encrypt(newPw, MLSDK.getInstance().getPublicKey(), "utf-8"));
					
					Map<String,String> headerMap = MLHttpUtils.getHeaderParams();
					// The signature is computed from the body map, the header map and the app key,
					// and only afterwards added to the headers.
					String sign = MLHttpUtils.Sign(loginMap, headerMap, MLSDK.getInstance().getAppKey());
					headerMap.put("X-App-Sign", sign);
					
					// Messages 11 and 12 are both sent from this same thread, so the handler shows
					// the loading dialog before it dismisses it.
					SendToHandler(11, getString(ResourceUtil.getResId(
							MotifyPassword.this, "R.string.ml_tt_login_9")));
					
					String url = HttpClientUtil.getBaseUrl()
							+ "/Passwd";

					// Only when post returns true is the body fetched with getResponse and parsed
					// through message 17; false shows the generic failure text.
					boolean flag = HttpClientUtil.post(url, loginMap, headerMap);
					Log.e("ACCOUNT", "flag:"+flag);
					if (flag) {
						SendToHandler(17, HttpClientUtil.getResponse());
					} else {
						SendToHandler(
								10,
								getString(ResourceUtil.getResId(
										MotifyPassword.this, "R.string.ml_tt_login_17")));
					}
					// Sent on both branches, so the loading dialog is closed whether or not the
					// post succeeded.
					SendToHandler(12, null);
					
				}
				
			};
			
			upThread.start();
		}
	}

	/**
	 * 按钮点击处理
	 */
	private View.OnClickListener	OCL	= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == mBackBtn.getId()) {
				finish();
			} else if (v.getId() == mFindPwBtn.getId()) {
				Intent findPwIntent = new Intent();
				findPwIntent.setClass(MotifyPassword.this,
						FindPassword.class);
				startActivity(findPwIntent);
				finish();
			} else if (v.getId() == mSetSubmitBtn.getId()) {
				if (!ImageUtil.isFastClick()) {
					SubmitSetMotifyPassword();
				}
			}
		}
	};

	/**
	 * 按钮按下效果
	 */
	private View.OnTouchListener	OTL				= new View.OnTouchListener() {
												@SuppressLint("ClickableViewAccessibility")
												@Override
												public boolean onTouch(View v, MotionEvent event) {
													// Pressing darkens the button with a translucent
													// black filter drawn over its background, and
													// releasing clears it. Returning false leaves the
													// event unconsumed, so the click listener still
													// fires.
													if (event.getAction() == MotionEvent.ACTION_DOWN) {
														v.getBackground().setColorFilter(0x77000000,
																PorterDuff.Mode.SRC_ATOP);
													} else if (event.getAction() == MotionEvent.ACTION_UP) {
														v.getBackground().clearColorFilter();
													}
													return false;
												}
											};
	
	/** 供辅助类调用的入口 */
	public static Button getLoginButton(MotifyPassword page) {
		return page.mBackBtn;
	}

	public static Button getFindPasswordButton(MotifyPassword page) {
		return page.mFindPwBtn;
	}

	public static Button getSubmitButton(MotifyPassword page) {
		return page.mSetSubmitBtn;
	}

	public static void submitChange(MotifyPassword page) {
		page.SubmitSetMotifyPassword();
	}

	public static SharedPreferences getPreferences(MotifyPassword page) {
		return page.preferences;
	}

	public static Dialog getDialog(MotifyPassword page) {
		return page.loadingDialog;
	}

	public static void setDialog(MotifyPassword page, Dialog dialog) {
		page.loadingDialog = dialog;
	}

	/**
	 * Parses on the caller's thread, unlike message 17, which parses on the handler's thread.
	 */
	public static void onChangeSuccess(MotifyPassword page, String result) {
		page.SetPwFinish(result);
	}

	public static void postMessage(MotifyPassword page, int what, String str) {
		page.SendToHandler(what, str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bGeting){
			// Stores an absolute deadline in milliseconds rather than a count: leftTimes 30 saves
			// now + 30000, and 0 means no wait. leftTimes * 1000 is computed in int before it is
			// added to the long.
			preferences.edit().putLong("vCodeLeftTimePw", (System.currentTimeMillis()+leftTimes*1000)).commit();
		}else{
			preferences.edit().putLong("vCodeLeftTimePw", 0).commit();
		}
	}
}
