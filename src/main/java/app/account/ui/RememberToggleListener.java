/*
 * Click handler on the login screen that flips the remember option and mirrors it into the
 * checkbox images and the stored preferences.
 */
package app.account.ui;

import android.view.View;

import app.account.util.ResourceUtil;

import com.solnomex.account.Login;

public class RememberToggleListener implements View.OnClickListener {

	public final Login login;

	public RememberToggleListener(Login owner) {
		this.login = owner;
	}

	@Override
	public void onClick(View v) {
		try {
			// Turning remember off also turns auto-login off and writes both "flag1" and "flag2"
			// as false. Turning it on sets only remember and "flag1". This keeps auto-login from
			// staying on without remember.
			if (Login.isRemember(this.login)) {
				Login.getRememberCheck(this.login).setBackgroundResource(
						ResourceUtil.getResId(this.login, "R.drawable.sl_tt_check_1"));
				Login.getAutoLoginCheck(this.login).setBackgroundResource(
						ResourceUtil.getResId(this.login, "R.drawable.sl_tt_check_1"));
				Login.setRemember(this.login, false);
				Login.setAutoLogin(this.login, false);
				Login.getPreferences(this.login).edit().putBoolean("flag1", false).commit();
				Login.getPreferences(this.login).edit().putBoolean("flag2", false).commit();
			} else {
				Login.getRememberCheck(this.login).setBackgroundResource(
						ResourceUtil.getResId(this.login, "R.drawable.sl_tt_check_2"));
				Login.setRemember(this.login, true);
				Login.getPreferences(this.login).edit().putBoolean("flag1", true).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
