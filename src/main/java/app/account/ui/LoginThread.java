/*
 * Background thread that posts a username and an RSA-encrypted password to the "/Login" endpoint.
 * It reports through Login.sendToHandler using the codes LoginHandler handles: 11 before the
 * request, then 13 with the response body or 10 with an error text, and 12 last.
 */
package app.account.ui;

import app.account.util.HttpClientUtil;
import app.account.util.ResourceUtil;

import com.solnomex.account.Login;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 登录线程
 */
public class LoginThread extends Thread {

	public final Login login;
	public final String  userName;
	public final String  password;

	public LoginThread(Login owner, String userName, String password) {
		this.login = owner;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
		params.put("userName", this.userName);
		params.put("password", RSAUtils.encrypt(this.password, MLSDK.getInstance().getPublicKey(), "utf-8"));
		Map<String, String> header = MLHttpUtils.getHeaderParams();
		// The signature is computed from the finished params and header, so every param must be
		// put before this line.
		header.put("X-App-Sign", MLHttpUtils.Sign(params, header, MLSDK.getInstance().getAppKey()));
		Login.sendToHandler(this.login, 11, this.login.getString(ResourceUtil.getResId(this.login,
				"R.string.ml_tt_login_1")));
		String path = HttpClientUtil.getBaseUrl() + "/Login";
		if (HttpClientUtil.doPost(path, params, header)) {
			Login.sendToHandler(this.login, 13, HttpClientUtil.getResult());
		} else {
			Login.sendToHandler(this.login, 10,
					this.login.getString(ResourceUtil.getResId(this.login, "R.string.ml_tt_login_7")));
		}
		// Sent on both paths so the tip dialog opened by code 11 is closed after the result or the
		// error.
		Login.sendToHandler(this.login, 12, null);
	}
}
