/*
 * Handles the login button on the Login screen. It reads the name and password fields, trims them
 * and stores them back on the screen through Login's static accessors, then reads them back for
 * validation. An empty or null name or password posts message code 10 with a resource string to
 * the screen's handler and stops there.
 */
package app.account.ui;

import android.view.View;

import app.account.util.ImageUtil;
import app.account.util.ResourceUtil;

import com.solnomex.account.Login;

public class LoginClickListener implements View.OnClickListener {

	public final Login login;

	public LoginClickListener(Login owner) {
		this.login = owner;
	}

	@Override
	public void onClick(View v) {
		Login.setUserName(this.login, Login.getNameEdit(this.login).getText().toString()
				.trim());
		Login.setPassword(this.login, Login.getPasswordEdit(this.login).getText().toString()
				.trim());
		if (null == Login.getUserName(this.login)|| "".equals(Login.getUserName(this.login))) {
			Login.sendToHandler(this.login, 10,
					this.login.getString(ResourceUtil.getResId(this.login,
					"R.string.ml_tt_login_2")));
			return;
		}
		if (null == Login.getPassword(this.login)|| "".equals(Login.getPassword(this.login))) {
			Login.sendToHandler(this.login, 10,
					this.login.getString(ResourceUtil.getResId(this.login,
					"R.string.ml_tt_login_3")));
			return;
		}
		// 防止重复点击
		if (ImageUtil.isFastClick()) {
			return;
		}
		Login.doLogin(this.login, Login.getUserName(this.login),
				Login.getPassword(this.login));
	}
}
