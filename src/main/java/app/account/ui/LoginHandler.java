/*
 * Turns message codes into UI work for the Login screen. Code 11 replaces any existing dialog with
 * a new tips dialog, 12 closes the dialog if it is showing, 10 shows msg.obj as a short toast, and
 * 13 passes msg.obj to Login.handleLoginResult.
 */
package app.account.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.account.util.DialogUtil;
import app.account.util.ResourceUtil;

import com.solnomex.account.Login;

/**
 * @Description: 登录Activity主线程处理switch
 */
public class LoginHandler extends Handler {

	public final Login login;

	public LoginHandler(Login owner) {
		this.login = owner;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 11:
			if (Login.getDialog(this.login) != null) {
				Login.getDialog(this.login).dismiss();
			}
			Login.setDialog(this.login, DialogUtil.createTipsDialog(
					this.login,  this.login.getString(ResourceUtil
							.getResId(this.login, "R.string.ml_tt_login_1")), null, null));
			Login.getDialog(this.login).show();
			return;

		case 12:
			if (null != Login.getDialog(this.login)
					&& Login.getDialog(this.login).isShowing()) {
				Login.getDialog(this.login).dismiss();
			}
			return;

		case 10:
			// Cases 10 and 13 call toString on msg.obj, so senders must supply a non-null object.
			Toast.makeText(this.login, msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
			return;

		case 13:
			Login.handleLoginResult(this.login, msg.obj.toString());
			return;
		default:
			break;
		}
	}
}
