/*
 * Collects a name and an ID number, checks both are non-empty and posts them, signed with the
 * channel and access token, on a background thread. The reply comes back to the main thread
 * through a Handler. On result 200, onRealNameResult stores data.age in the MLSDK cache under
 * "age" and closes the screen. Otherwise it shows the server's message or a fallback text. The
 * submit button stays disabled from sending until the reply is handled.
 */
package com.melredor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.account.util.ResourceUtil;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Real-name screen: sends name and ID number to the server; the age in the answer is kept
 * (cache "age") for the heartbeat.
 */
public class RealNameActivity extends MLBaseActivity {
	private EditText nameEdt;
	private EditText idCardEdt;
	private Button submitBtn;

	/**
	 * Bound to the main looper so onRealNameResult, which touches views and shows toasts, always
	 * runs on the UI thread even though the request thread sends the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onRealNameResult((String) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(this, "R.layout.ml_real_name"));

		nameEdt = (EditText) findViewById(ResourceUtil.getResId(this, "R.id.ml_real_name_edt"));
		idCardEdt = (EditText) findViewById(ResourceUtil.getResId(this, "R.id.ml_real_idcard_edt"));
		submitBtn = (Button) findViewById(ResourceUtil.getResId(this, "R.id.ml_real_submit"));
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	final void submit() {
		// Input is trimmed, so a field of only spaces counts as empty and is rejected before any
		// request.
		final String name = nameEdt.getText().toString().trim();
		final String idCard = idCardEdt.getText().toString().trim();
		if (name.length() == 0) {
			showToast(getString(ResourceUtil.getResId(this, "R.string.ml_ui_realname_empty")));
			return;
		}
		if (idCard.length() == 0) {
			showToast(getString(ResourceUtil.getResId(this, "R.string.ml_ui_idcard_empty")));
			return;
		}
		// Disabled so a second tap cannot send a duplicate request. onRealNameResult turns it back
		// on for every outcome, success included.
		submitBtn.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				String res;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
					map.put("accessToken", MLSDK.getInstance().getAccessToken());
					map.put("realName", name);
					map.put("idCard", idCard);
					res = MLHttpUtils.signedPost("/v2/realname", map);
				} catch (Exception e) {
					// A failed request sends null, which onRealNameResult shows as the generic
					// failure text.
					res = null;
				}
				Message m = new Message();
				m.obj = res;
				handler.sendMessage(m);
			}
		}.start();
	}

	/** 200: keeps data.age and closes; otherwise shows the server's message. */
	final void onRealNameResult(String res) {
		submitBtn.setEnabled(true);
		String failMsg = getString(ResourceUtil.getResId(this, "R.string.ml_ui_realname_fail"));
		if (res == null || res.length() == 0 || res.startsWith("sdkerror")) {
			showToast(failMsg);
			return;
		}
		try {
			JSONObject obj = new JSONObject(res);
			if (obj.optInt("result") == 200) {
				JSONObject data = obj.optJSONObject("data");
				if (data != null && data.has("age")) {
					// Stored as a string even if the server sends a number. When data has no
					// "age", the cached value is left as it was.
					MLSDK.getInstance().setCache("age", data.optString("age"));
				}
				showToast(getString(ResourceUtil.getResId(this, "R.string.ml_ui_realname_ok")));
				finish();
			} else {
				String msg = obj.optString("msg");
				// An empty or missing "msg" falls back to the generic failure text.
				showToast(msg.length() > 0 ? msg : failMsg);
			}
		} catch (Exception e) {
			showToast(failMsg);
		}
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
