/*
 * Click handler on the login screen that flips the auto-login option and keeps three things in
 * step: the checkbox image, the Login screen state and the stored preference.
 */
package app.account.ui;

import android.view.View;

import app.account.util.ResourceUtil;

import com.solnomex.account.Login;

public class AutoLoginToggleListener implements View.OnClickListener {

	public final Login login;

	public AutoLoginToggleListener(Login owner) {
		this.login = owner;
	}

	@Override
	public void onClick(View v) {
		try {
			// Switching auto-login on also switches remember on and writes both "flag1" and
			// "flag2" as true. Switching it off clears only auto-login and "flag2". Either way,
			// auto-login is never left on while remember is off.
			if (Login.isAutoLogin(this.login)) {
				// 当前是打钩状态，切换为未打钩
				Login.getAutoLoginCheck(this.login).setBackgroundResource(
						ResourceUtil.getResId(this.login, "R.drawable.sl_tt_check_1"));
				Login.setAutoLogin(this.login, false);
				Login.getPreferences(this.login).edit().putBoolean("flag2", false).commit();
			} else {
				Login.getRememberCheck(this.login).setBackgroundResource(
						ResourceUtil.getResId(this.login, "R.drawable.sl_tt_check_2"));
				Login.getAutoLoginCheck(this.login).setBackgroundResource(
						ResourceUtil.getResId(this.login, "R.drawable.sl_tt_check_2"));
				Login.setRemember(this.login, true);
				Login.setAutoLogin(this.login, true);
				Login.getPreferences(this.login).edit().putBoolean("flag1", true).commit();
				Login.getPreferences(this.login).edit().putBoolean("flag2", true).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
