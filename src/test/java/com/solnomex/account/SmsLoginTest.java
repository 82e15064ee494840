package com.solnomex.account;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.AppTestBase;

import static com.solnomex.account.LoginTest.*;
import static org.junit.Assert.*;

public class SmsLoginTest extends AppTestBase {
    static final String PHONE = "13800138000";

    private SmsLogin openSms(long leftMillis) throws Exception {
        server.setRealNameRequired(false);
        startGame();
        Login login = openLogin();
        if (leftMillis > 0) prefs().edit().putLong("vCodeLeftTime", System.currentTimeMillis() + leftMillis).commit();
        click(login, "btn_login_sms");
        return openStarted(SmsLogin.class);
    }

    private void sendCode(SmsLogin sms) {
        type(sms, "edt_sms_username", PHONE);
        click(sms, "sms_btn_getVcode");
    }

    @Test
    public void logsInWithSmsCode() throws Exception {
        SmsLogin sms = openSms(0);
        click(sms, "sms_btn_getVcode");
        toast("请输入手机号");
        sendCode(sms);
        toast("验证码已发送");
        Thread.sleep(1001);
        click(sms, "btn_sms_submit");
        toast("请输入验证码");
        type(sms, "edt_sms_vcode", server.lastVerifyCode(PHONE));
        Thread.sleep(1001);
        click(sms, "btn_sms_submit");
        verified(null);
        assertTrue(server.hasAccount(PHONE));
        assertTrue(sms.isFinishing());
        assertTrue(prefs().getBoolean("flag2", false) && prefs().getBoolean("bAutoLogin", false));
        assertFalse(prefs().getString("refreshToken", "").isEmpty());
    }

    @Test
    @Config(shadows = RealSleep.class)
    public void countdownIsKeptAcrossLeavingThePage() throws Exception {
        SmsLogin sms = openSms(0);
        sendCode(sms);
        waitUntil(() -> text(sms, "sms_btn_getVcode").equals("59秒后重发"));
        click(sms, "sms_btn_getVcode");
        click(sms, "btn_sms_backto_login");
        sms.onDestroy();
        long left = prefs().getLong("vCodeLeftTime", 0) - System.currentTimeMillis();
        assertTrue(left > 55000 && left <= 60000);
        click(openStarted(Login.class), "btn_login_sms");
        SmsLogin again = openStarted(SmsLogin.class);
        waitUntil(() -> text(again, "sms_btn_getVcode").matches("5[4-8]秒后重发"));
        assertEquals(1, server.getLog().stream().filter(l -> l.contains("/SendVerifyCode")).count());
        SmsLogin.setLeftTimes(sms, 0);
        SmsLogin.setLeftTimes(again, 0);
    }

    @Test
    @Config(shadows = RealSleep.class)
    public void countdownReenablesButtonAtZero() throws Exception {
        SmsLogin sms = openSms(2500);
        waitUntil(() -> text(sms, "sms_btn_getVcode").equals("1秒后重发"));
        sendCode(sms);
        waitUntil(() -> text(sms, "sms_btn_getVcode").equals("获取验证码"));
        assertNull(server.lastVerifyCode(PHONE));
        sendCode(sms);
        waitUntil(() -> server.lastVerifyCode(PHONE) != null);
    }
}
