/*
 * Handles taps on the RegisterGeneralActivity page by matching the view id against four buttons.
 * The register button triggers registration unless isFastClick flags a repeat, and the auto-create
 * button calls triggerAutoCreate. The back button opens Login, and the save-reg button opens
 * AccountRegist. Both of these navigation branches finish this page after starting the next one.
 */
package app.account.ui;

import android.content.Intent;
import android.view.View;

import app.account.util.ImageUtil;

import com.solnomex.account.AccountRegist;
import com.solnomex.account.Login;

public class RegistPageClickListener
implements View.OnClickListener {
    public final RegisterGeneralActivity page;

    public RegistPageClickListener(RegisterGeneralActivity registerGeneralActivity) {
        this.page = registerGeneralActivity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == RegisterGeneralActivity.getBtnGeneralReg(this.page).getId()) {
            if (!ImageUtil.isFastClick()) {
                RegisterGeneralActivity.triggerRegister(this.page);
            }
        } else if (view.getId() == RegisterGeneralActivity.getBtnBackToLogin(this.page).getId()) {
            Intent intent = new Intent(this.page, Login.class);
            this.page.startActivity(intent);
            this.page.finish();
        } else if (view.getId() == RegisterGeneralActivity.getBtnAutoCreate(this.page).getId()) {
            // Auto-create has no fast-click guard here; any repeat handling is left to
            // triggerAutoCreate.
            RegisterGeneralActivity.triggerAutoCreate(this.page);
        } else if (view.getId() == RegisterGeneralActivity.getBtnSaveReg(this.page).getId()) {
            Intent intent = new Intent();
            intent.setClass(this.page, AccountRegist.class);
            this.page.startActivity(intent);
            this.page.finish();
        }
    }
}
