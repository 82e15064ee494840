package com.solnomex.account;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.AppTestBase;

import static com.solnomex.account.LoginTest.*;
import static org.junit.Assert.*;

public class PasswordTest extends AppTestBase {
    static final String PHONE = "13700137000";

    private FindPassword openFindPassword() throws Exception {
        server.setRealNameRequired(false);
        server.addAccount(PHONE, "oldpass1");
        startGame();
        return open("btn_login_findpw", FindPassword.class);
    }

    private void sendCode(FindPassword page) throws Exception {
        type(page, "edt_findpw_username", PHONE);
        Thread.sleep(1001);
        click(page, "findpw_btn_getVcode");
    }

    /** The account logs in with this password on the login page. */
    private static void logsIn(Login login, String password) throws Exception {
        type(login, "edt_login_username", PHONE);
        type(login, "edt_login_password", password);
        Thread.sleep(1001);
        click(login, "btn_login_submit");
        verified(null);
    }

    @Test
    public void findPasswordResetsWithSmsCode() throws Exception {
        FindPassword page = openFindPassword();
        click(page, "btn_findpw_submit");
        toast("请输入账号或手机号");
        sendCode(page);
        toast("验证码已发送");
        type(page, "edt_findpw_vcode", server.lastVerifyCode(PHONE));
        click(page, "btn_findpw_submit");
        toast("请输入新密码");
        type(page, "edt_findpw_newpw", "newpass2");
        click(page, "btn_findpw_submit");
        toast("密码重置成功");
        assertTrue(page.isFinishing());
        logsIn(openStarted(Login.class), "newpass2");
    }

    @Test
    public void modifyPasswordBacksToLoginAndChangesIt() throws Exception {
        FindPassword find = openFindPassword();
        click(find, "btn_to_motifypw");
        MotifyPassword back = openStarted(MotifyPassword.class);
        prefs().edit().putBoolean("bAutoLogin", true).commit();
        click(back, "btn_backto_login");
        assertTrue(back.isFinishing());
        assertFalse(prefs().getBoolean("bAutoLogin", true));
        click(openStarted(Login.class), "btn_login_findpw");
        click(openStarted(FindPassword.class), "btn_to_motifypw");
        MotifyPassword page = openStarted(MotifyPassword.class);
        Thread.sleep(1001);
        click(page, "btn_setting_submit");
        toast("请输入账号或手机号");
        type(page, "edt_setting_username", PHONE);
        type(page, "edt_setting_oldpw", "oldpass1");
        type(page, "edt_setting_newpw", "newpass3");
        Thread.sleep(1001);
        click(page, "btn_setting_submit");
        toast("密码修改成功");
        assertTrue(page.isFinishing());
        assertTrue(server.getLog().toString().contains("\"result\":200,\"msg\":\"密码修改成功\""));
        logsIn(openLogin(), "newpass3");
    }

    @Test
    @Config(shadows = RealSleep.class)
    public void findPasswordCountdownIsKeptAcrossLeaving() throws Exception {
        FindPassword page = openFindPassword();
        sendCode(page);
        waitUntil(() -> text(page, "findpw_btn_getVcode").equals("59秒后重发"));
        click(page, "btn_findpw_backto_login");
        page.onDestroy();
        long left = prefs().getLong("vCodeLeftTimePw", 0) - System.currentTimeMillis();
        assertTrue(left > 55000 && left <= 60000);
        click(openStarted(Login.class), "btn_login_findpw");
        FindPassword again = openStarted(FindPassword.class);
        waitUntil(() -> text(again, "findpw_btn_getVcode").matches("5[4-8]秒后重发"));
        FindPassword.setSeconds(page, 0);
        FindPassword.setSeconds(again, 0);
    }
}
