/*
 * Logs in with real-name checks required, which opens the real-name screen. The test then submits
 * it empty, with a name only, and complete, checks each toast, and checks that the age is cached.
 */
package com.melredor;

import android.widget.EditText;

import com.melredor.sdk.MLSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.AppTestBase;

import static org.junit.Assert.assertEquals;

public class RealNameActivityTest extends AppTestBase {
    @Test
    public void flaggedLoginOpensRealNameWhichKeepsAge() throws Exception {
        server.setRealNameRequired(true);
        startGame();
        login("tester14", "secret123");
        RealNameActivity screen = openStarted(RealNameActivity.class);
        view(screen, "ml_real_submit").performClick();
        // An empty submit only toasts, and the name is checked before the ID number.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) view(screen, "ml_real_name_edt")).setText("张三");
        view(screen, "ml_real_submit").performClick();
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) view(screen, "ml_real_idcard_edt")).setText("110101200001011232");
        view(screen, "ml_real_submit").performClick();
        waitUntil(screen::isFinishing);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        // The expected age is the count of whole years since the start of 2000, compared as text
        // because the cache holds a string.
        int age = java.time.Period.between(java.time.LocalDate.of(2000, 1, 1), java.time.LocalDate.now()).getYears();
        assertEquals(String.valueOf(age), MLSDK.getInstance().getCache("age"));
    }
}
