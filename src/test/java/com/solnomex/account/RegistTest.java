package com.solnomex.account;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.AppTestBase;
import app.account.ui.RegisterGeneralActivity;

import static com.solnomex.account.LoginTest.*;
import static org.junit.Assert.*;

public class RegistTest extends AppTestBase {
    static final String PHONE = "13900139000";

    private <T extends android.app.Activity> T start(String link, Class<T> cls) throws Exception {
        startGame();
        return open(link, cls);
    }

    /** Waits for the registration dialog, presses "保存" and checks the login page it leads to. */
    private void savedThenLogin(android.app.Activity page, String name, String pw) throws Exception {
        waitUntil(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        assertTrue(server.hasAccount(name));
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("账号截图已保存到相册");
        Login login = openStarted(Login.class);
        assertTrue(page.isFinishing());
        assertEquals(name, text(login, "edt_login_username"));
        assertEquals(pw, text(login, "edt_login_password"));
    }

    @Test
    public void phoneRegistration() throws Exception {
        AccountRegist reg = start("btn_login_regist", AccountRegist.class);
        click(reg, "btn_reg_submit");
        toast("请输入手机号");
        type(reg, "edt_reg_phone", PHONE);
        click(reg, "reg_btn_getVcode");
        toast("验证码已发送");
        type(reg, "edt_reg_vcode", server.lastVerifyCode(PHONE));
        click(reg, "btn_reg_submit");
        toast("请设置密码");
        type(reg, "edt_reg_password", "pw123456");
        EditText pw = view(reg, "edt_reg_password");
        Thread.sleep(1001);
        click(reg, "btn_reg_showpw");
        assertTrue(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        Thread.sleep(1001);
        click(reg, "btn_reg_showpw");
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        Thread.sleep(1001);
        click(reg, "btn_reg_submit");
        savedThenLogin(reg, PHONE, "pw123456");
    }

    @Test
    public void registCountdownCountsDownAndReenables() throws Exception {
        AccountRegist reg = start("btn_login_regist", AccountRegist.class);
        List<String> texts = new ArrayList<>();
        ((TextView) view(reg, "reg_btn_getVcode")).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        type(reg, "edt_reg_phone", PHONE);
        click(reg, "reg_btn_getVcode");
        waitUntil(() -> texts.contains("获取验证码"));
        assertEquals(60, texts.size());
        assertEquals("59秒后重发", texts.get(0));
        assertEquals("1秒后重发", texts.get(58));
        String first = server.lastVerifyCode(PHONE);
        click(reg, "reg_btn_getVcode");
        waitUntil(() -> !first.equals(server.lastVerifyCode(PHONE)));
    }

    @Test
    public void quickRegistration() throws Exception {
        server.setRealNameRequired(false);
        RegisterGeneralActivity page = start("btn_login_quick_regist", RegisterGeneralActivity.class);
        String name = text(page, "edt_general_name");
        assertTrue(name.matches("[A-Z]\\d{9,}") && text(page, "edt_general_pw").matches("\\d{6}"));
        type(page, "edt_general_name", "");
        Thread.sleep(1001);
        click(page, "btn_general_reg");
        toast("请输入账号");
        click(page, "btn_auto_create");
        name = text(page, "edt_general_name");
        String pw = text(page, "edt_general_pw");
        Thread.sleep(1001);
        click(page, "btn_general_reg");
        savedThenLogin(page, name, pw);
    }
}
