/*
 * Registration screen that fills its form on start with a generated account name and a six-digit
 * password, checks the fields, and runs GeneralRegisterThread with them. handleRegisterResult
 * parses the server reply: 200 opens the Login screen and shows a ConfirmDialogBuilder dialog, and
 * other codes post the server message. The public static accessors let other classes read and set
 * this activity's fields and call its private methods.
 */
package app.account.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.account.util.ConfirmDialogBuilder;
import app.account.util.ResourceUtil;

import com.solnomex.account.Login;
import com.melredor.MLBaseActivity;
import com.melredor.sdk.MLSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 普通注册页面
 */
public class RegisterGeneralActivity extends MLBaseActivity {

	public Button btnGeneralReg;
	public Button btnSaveReg;
	public Button btnBackToLogin;
	public Button btnAutoCreate;
	public LinearLayout layoutGeneral;
	public EditText nameEdit;
	public EditText pwEdit;
	public SharedPreferences spf;
	public int regType; // 为1时注册成功后带上账号密码
	/**
	 * Holds the current channel id as text once startRegister runs; it is empty before that.
	 */
	public String channelId = "";
	public Dialog dialog;

	/**
	 * Created during construction with this activity, before onCreate runs.
	 */
	public Handler handler = new RegistPageHandler(this);

	/**
	 * 绑定按钮监听器
	 */
	private void bindListeners() {
		// 点击事件
		btnGeneralReg.setOnClickListener(this.clickListener);
		btnAutoCreate.setOnClickListener(this.clickListener);
		btnBackToLogin.setOnClickListener(this.clickListener);
		btnSaveReg.setOnClickListener(this.clickListener);
		// 触摸事件
		btnGeneralReg.setOnTouchListener(this.touchListener);
		btnBackToLogin.setOnTouchListener(this.touchListener);
		btnAutoCreate.setOnTouchListener(this.touchListener);
		btnSaveReg.setOnTouchListener(this.touchListener);
	}

	/**
	 * 查找View对象
	 */
	private void findViews() {
		// These lookups need the layout set in onCreate, and they must run before bindListeners,
		// which uses every button found here.
		layoutGeneral = (LinearLayout) findViewById(ResourceUtil.getResId(this, "R.id.layout_general_reg"));
		btnGeneralReg = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_general_reg"));
		btnSaveReg = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_tosave_reg")); // 保存注册信息
		btnAutoCreate = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_auto_create")); // 自动生成
		nameEdit = (EditText) findViewById(ResourceUtil.getResId(this, "R.id.edt_general_name"));
		pwEdit = (EditText) findViewById(ResourceUtil.getResId(this, "R.id.edt_general_pw"));
		btnBackToLogin = (Button) findViewById(ResourceUtil.getResId(this, "R.id.btn_regtoback_login"));
	}

	/**
	 * 发送消息
	 */
	private void sendMessage(final int what, final String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (null != handler) {
			handler.sendMessage(msg);
		}
	}

	public static Dialog getDialog(RegisterGeneralActivity activity) {
		return activity.dialog;
	}

	public static void setDialog(RegisterGeneralActivity activity, Dialog dialog) {
		activity.dialog = dialog;
	}

	public static void postMessage(RegisterGeneralActivity activity, int what, String obj) {
		activity.sendMessage(what, obj);
	}

	public static String getChannelId(RegisterGeneralActivity activity) {
		return activity.channelId;
	}

	public static void setRegType(RegisterGeneralActivity activity, int regType) {
		activity.regType = regType;
	}

	public static void dispatchRegisterResult(RegisterGeneralActivity activity, String result) {
		activity.handleRegisterResult(result);
	}

	public static Button getBtnGeneralReg(RegisterGeneralActivity activity) {
		return activity.btnGeneralReg;
	}

	public static void triggerRegister(RegisterGeneralActivity activity) {
		activity.startRegister();
	}

	public static Button getBtnBackToLogin(RegisterGeneralActivity activity) {
		return activity.btnBackToLogin;
	}

	public static Button getBtnAutoCreate(RegisterGeneralActivity activity) {
		return activity.btnAutoCreate;
	}

	public static void triggerAutoCreate(RegisterGeneralActivity activity) {
		activity.generateRandomAccount();
	}

	public static Button getBtnSaveReg(RegisterGeneralActivity activity) {
		return activity.btnSaveReg;
	}

	public static LinearLayout getLayoutGeneral(RegisterGeneralActivity activity) {
		return activity.layoutGeneral;
	}

	/**
	 * 自动生成账号密码
	 */
	private void generateRandomAccount() {
		String charPre = "ABCDEFGHJKLMNPQRSTUVWXYZ";
		char pre1 = charPre.charAt((int) (Math.random() * charPre.length()));
		// The current time in tenths of a second minus a fixed offset, written in decimal. If that
		// difference were 123456789 and the letter were K, the name would be "K123456789". The
		// name gains digits as time passes.
		final long time2 = System.currentTimeMillis() / 100 - 14515776000L;
		String time3 = Long.toString(time2);
		// nextInt(899999) yields 0 to 899998, so the password runs from 100000 to 999998 and
		// always has six digits.
		int randomNum = new SecureRandom().nextInt(899999) + 100000; // 生成六位随机数
		String number = Integer.toString(randomNum);
		String temp = pre1 + time3;
		nameEdit.setText(temp);
		pwEdit.setText(number);
	}

	/**
	 * 开始注册
	 */
	private void startRegister() {
		// Both fields are trimmed before the checks and before being sent, so surrounding spaces
		// never reach the request.
		String uname = nameEdit.getText().toString().trim();
		String upwd = pwEdit.getText().toString().trim();
		// The name is checked before the password, so only the first empty field's message is
		// posted, as code 10.
		if (uname == null || "".equals(uname)) {
			sendMessage(10, this
					.getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_2")));
			return;
		}
		if (upwd == null || "".equals(upwd)) {
			sendMessage(10, this
					.getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_8")));
			return;
		}
		// Stored on the activity before the thread starts, so getChannelId returns the current
		// channel while the request runs.
		channelId = Integer.toString(MLSDK.getInstance().getCurrChannel());
		GeneralRegisterThread registThread = new GeneralRegisterThread(this, uname,
				upwd);
		registThread.start();
	}

	/**
	 * 处理注册结果
	 */
	private void handleRegisterResult(final String result) {
		try {
			JSONObject all = new JSONObject(result);
			// If the body is not JSON, or "result" is missing or not an integer, the catch below
			// shows the network error text.
			int resultCode = all.getInt("result");
			if (resultCode == 200) {
				String username = "";
				String password = "";
				if (regType == 1) { // 普通 需要保存账号、密码
					username = nameEdit.getText().toString().trim();
					password = pwEdit.getText().toString().trim();
				}
				// 进入登录页面
				Intent i = new Intent(this, Login.class);
				// Login receives the raw response body under "regSucc", plus the name and
				// password. These two are empty strings unless regType is 1.
				i.putExtra("regSucc", result);
				i.putExtra("username", username);
				i.putExtra("password", password);
				this.startActivity(i);
				this.showRegisterSuccessDialog();
			} else {
				// A failure response without "msg" takes the catch path.
				String resultMsg = all.getString("msg");
				sendMessage(10, resultMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_10")));
		}
	}

	/**
	 * 注册成功弹窗
	 */
	private void showRegisterSuccessDialog() {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		ScreenshotSaveListener pListener = new ScreenshotSaveListener(
				this);
		RegistPageExitListener nListener = new RegistPageExitListener(
				this);
		builder.setListeners(pListener,
				nListener);
		builder.create().show();
	}

	/**
	 * URLEncode，编码失败时返回原字符串
	 */
	private String encodeUrl(String source, String encode) {
		String clientText = source;
		try {
			clientText = URLEncoder.encode(source, encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return clientText;
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so it does not close this screen. Every other key
		// returns false, marking it as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 退出当前注册页面
		if (resultCode == 15) {
			setResult(15, data);
			this.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(ResourceUtil.getResId(this, "R.layout.ml_tt_reg_general"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		spf = this.getSharedPreferences("AccountInfo", MODE_PRIVATE);
		findViews();
		// Order matters here: views are looked up after the layout is set, listeners are bound
		// after the lookup, and generateRandomAccount needs nameEdit and pwEdit to be found.
		bindListeners();
		// 生成账号密码
		generateRandomAccount();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would outlive its window, so it is
		// dismissed here.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 点击事件监听Listener
	 */
	public View.OnClickListener clickListener = new RegistPageClickListener(this);

	/**
	 * Field initializers run at construction, before onCreate. Both listeners therefore already
	 * exist when bindListeners hands them to the buttons, even though they are declared last.
	 */
	public View.OnTouchListener touchListener = new RegistPageTouchListener(this);
}
