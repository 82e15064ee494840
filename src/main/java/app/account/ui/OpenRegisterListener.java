/*
 * Click handler that opens the account registration screen as single-top and finishes the Login
 * screen, following the same pattern as the find-password listener.
 */
package app.account.ui;

import android.content.Intent;
import android.view.View;

import com.solnomex.account.AccountRegist;
import com.solnomex.account.Login;

public class OpenRegisterListener implements View.OnClickListener {

  public final Login login;

  public OpenRegisterListener(Login owner) {
	this.login = owner;
  }

  @Override
  public void onClick(View v) {
      Intent i = new Intent(this.login, AccountRegist.class);
      i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      this.login.startActivity(i);
      this.login.finish();
  }
}
