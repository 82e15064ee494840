/*
 * Logs in with a phone number and an SMS verification code. Requesting a code and submitting the
 * login each start a worker thread from helper classes, and the static entry points let those
 * helpers reach the parse methods and private state. A successful code request starts a 60-second
 * countdown that keeps the code button busy. The remaining wait is saved as an absolute time under
 * vCodeLeftTime on destroy and resumed on the next create. A successful login stores the refresh
 * token and login flags, notifies the LoginManager callback and closes the screen.
 */
package com.solnomex.account;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.account.ui.SmsLoginCountdownThread;
import app.account.ui.LoginManager;
import app.account.ui.SendLoginCodeThread;
import app.account.ui.SmsLoginClickListener;
import app.account.ui.SmsLoginHandler;
import app.account.ui.VCodeLoginThread;
import app.account.util.ResourceUtil;

import com.melredor.MLBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsLogin extends MLBaseActivity
{
    public TextView  phoneEdt;
    public TextView  vcodeEdt;
    public Button             vcodeButton;
    public Button             submitButton;
    public Button             serviceButton;
    public Button             phoneLoginButton;
    public Button             backButton;

    public SharedPreferences  preferences;
    public int                leftTimes;                          // 剩余时间（秒数）

    public boolean            bGetting;                           // 是否已经在计时

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "R.layout.sl_tt_sms_login"));

        // Read when the countdown is restored below and written again in onDestroy.
        preferences = getSharedPreferences("AccountInfo", MODE_PRIVATE);

        initCtrls();
        // bindEvent must follow initCtrls, since the buttons are null until they are found.
        bindEvent();

        long vCodeTime = preferences.getLong("vCodeLeftTime", 0);
        long now = System.currentTimeMillis();
        // vCodeLeftTime holds a deadline in epoch milliseconds, so diff is the wait still owed.
        // The cast applies to diff before the division: a diff of 25400 ms resumes a 25-second
        // countdown, while a stored 0 gives a negative diff and no countdown.
        long diff = vCodeTime - now;
        if(diff > 0){                              // 上次发送短信后没有提交就返回了，需要继续等待这么久才能发送下一封短信
        	startCountdown((int)diff/1000);         // 根据剩余时间继续计时
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // 保存剩余时间，以供再次进入
        if (bGetting)
        {
            // With leftTimes 42 this saves now + 42000; the product is computed in int before it
            // is added to the long.
            preferences.edit().putLong("vCodeLeftTime", (System.currentTimeMillis() + leftTimes * 1000)).commit();
        }
        else
        {
            preferences.edit().putLong("vCodeLeftTime", 0).commit();
        }
    }

    /**
     * Created during construction with a reference to this activity; sendToHandler enqueues every
     * message here.
     */
    public Handler handler = new SmsLoginHandler(this);

    public View.OnClickListener clickListener = new SmsLoginClickListener(this);
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {// 拦截掉返回键事件，不让用户返回
            return true;
        }
        return false;
    }

    /** 初始化控件 */
    private void initCtrls()
    {
        phoneEdt = (TextView) findViewById(ResourceUtil
                .getResId(SmsLogin.this, "R.id.edt_sms_username"));

        vcodeEdt = (TextView) findViewById(ResourceUtil
                .getResId(SmsLogin.this, "R.id.edt_sms_vcode"));

        vcodeButton = (Button) findViewById(ResourceUtil
                .getResId(SmsLogin.this, "R.id.sms_btn_getVcode"));

        submitButton = (Button) findViewById(ResourceUtil
                .getResId(SmsLogin.this, "R.id.btn_sms_submit"));

        serviceButton = (Button) findViewById(ResourceUtil
                .getResId(SmsLogin.this, "R.id.btn_user_service"));

        phoneLoginButton = (Button) findViewById(ResourceUtil
                .getResId(SmsLogin.this, "R.id.btn_sms_phong_login"));

        backButton = (Button) findViewById(ResourceUtil
                .getResId(SmsLogin.this, "R.id.btn_sms_backto_login"));
    }

    /** 开始倒计时 */
    private void startCountdown(int seconds)
    {
    	// bGetting stops a second countdown thread while one is running. In this class it is
    	// cleared only by updateVcodeButton at zero and set through setBGetting.
    	if(bGetting){
    		return;
    	}
        SmsLoginCountdownThread thread = new SmsLoginCountdownThread(SmsLogin.this, seconds);
        thread.start();
    }

    /** 更新按钮 */
    private void updateVcodeButton(int secondsLeft)
    {
    	// This method touches views, so it needs the main thread. Any value at or below zero
    	// restores the idle look and clears bGetting, which lets requestVcode and startCountdown
    	// run again.
    	if (secondsLeft > 0)
    	{ // 倒计时中
    	    vcodeButton.setBackgroundResource(ResourceUtil.getResId(SmsLogin.this, "R.drawable.sl_btn_get_vercode1"));
    	    vcodeButton.setTextColor(Color.rgb(255, 255, 255));
    	    // The string resource is a format whose argument is the number of seconds left.
    	    vcodeButton.setText(String.format(getString(ResourceUtil.getResId(SmsLogin.this, "R.string.ml_tt_left_times")),
    	            secondsLeft));
    	}
    	else
    	{ // 计时完毕
    	    vcodeButton.setBackgroundResource(ResourceUtil.getResId(SmsLogin.this, "R.drawable.sl_btn_get_vercode"));
    	    vcodeButton.setText(getString(ResourceUtil.getResId(SmsLogin.this, "R.string.ml_tt_get_vercode")));
    	    bGetting = false;
    	}
    }

    /** 供辅助类调用的入口 */
    public static void onVcodeResultFor(SmsLogin login, String result)
    {
        login.parseVcodeResponse(result);
    }

    public static void updateVcodeButtonFor(SmsLogin login, int secondsLeft)
    {
        login.updateVcodeButton(secondsLeft);
    }

    public static void setLeftTimes(SmsLogin login, int leftTimes)
    {
        login.leftTimes = leftTimes;
    }

    public static void setBGetting(SmsLogin login, boolean getting)
    {
        login.bGetting = getting;
    }

    public static int getLeftTimes(SmsLogin login)
    {
        return login.leftTimes;
    }

    public static void parseLoginResponseFor(SmsLogin login, String result)
    {
        login.parseLoginResponse(result);
    }

    public static Button getVcodeButton(SmsLogin login)
    {
        return login.vcodeButton;
    }

    public static Button getSubmitButton(SmsLogin login)
    {
        return login.submitButton;
    }

    public static Button getServiceButton(SmsLogin login)
    {
        return login.serviceButton;
    }

    public static Button getPhoneLoginButton(SmsLogin login)
    {
        return login.phoneLoginButton;
    }

    public static Button getBackButton(SmsLogin login)
    {
        return login.backButton;
    }

    public static SharedPreferences getAccountPreferences(SmsLogin login)
    {
        return login.preferences;
    }

    public static void sendToHandlerFor(SmsLogin login, int what, String str)
    {
        login.sendToHandler(what, str);
    }

    private void sendToHandler(int what, String str)
    {
        Message m = new Message();
        m.what = what;
        m.obj = str;
        if (handler != null)
        {
            handler.sendMessage(m);
        }
    }

    /**
     * Desc:请求验证码返回结果
     */

    private void parseVcodeResponse(String result)
    {
        JSONObject resultObj;

        try
        {
            resultObj = new JSONObject(result);

            // Only a 200 starts the 60-second countdown, but the server msg is shown for both
            // outcomes. If msg is missing after a 200, the countdown has already started when the
            // JSONException sends the fallback text.
            if (resultObj.getInt("result") == 200)
            {
                startCountdown(60);      // 倒计时60秒
            }
            sendToHandler(10, resultObj.getString("msg"));

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            sendToHandler(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_19")));
        }
    }

    private void parseLoginResponse(String result)
    {
        try
        {
            JSONObject resultObj = new JSONObject(result);
            int code = resultObj.getInt("result");
            if (code == 200)
            {
                // getJSONObject returns the object held inside resultObj, so the loginType added
                // here is also seen by the callback, which reads data again below.
                JSONObject obj = resultObj.getJSONObject("data");
                obj.put("loginType", "phone");
                // refreshToken is read before anything is stored; if it is missing, the
                // JSONException skips all writes and the callback and shows the fallback text.
                // Each value is committed on its own.
                preferences.edit().putString("refreshToken", obj.getString("refreshToken")).commit();
                preferences.edit().putBoolean("bAutoLogin", true).commit();
                preferences.edit().putBoolean("flag2", true).commit();

                //登陆成功保留登陆类型
                preferences.edit().putString("loginType", "phone").commit();
              
                // The callback is optional; a successful login still closes the screen when no
                // callback is set.
                if(LoginManager.getCallback() != null)
                	LoginManager.getCallback().onSuccess(resultObj.getJSONObject("data"));
                
                finish();
            }
            else
            {
                // On failure the server's result code goes to the callback before the server msg
                // is shown.
                if(LoginManager.getCallback() != null)
                	LoginManager.getCallback().onFailure(code);

                sendToHandler(10, resultObj.getString("msg"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            sendToHandler(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_17")));
        }
    }

    /** 触发获取短信验证码事件 */
    public void requestVcode()
    {
        if (bGetting) // 已经在计时中
        {
            return;
        }
        final String phone = phoneEdt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) // 未输入手机号
        {
            sendToHandler(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_12")));
            return;
        }
        // The phone number is trimmed, so spaces alone count as empty above, and the thread
        // receives the trimmed value.
        SendLoginCodeThread thread = new SendLoginCodeThread(SmsLogin.this, phone);
        thread.start();
    }

    /**
     * 触发提交事件
     */
    public void submitLogin()
    {
        final String phone = phoneEdt.getText().toString().trim();
        final String vcode = vcodeEdt.getText().toString().trim();
        // The phone is checked before the code, so when both are empty only the phone message is
        // shown.
        if (TextUtils.isEmpty(phone)) // 未输入手机号
        {
            sendToHandler(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_14")));
            return;
        }
        else if(TextUtils.isEmpty(vcode)) // 未输入验证码
        {
        	sendToHandler(10, getString(ResourceUtil.getResId(this, "R.string.ml_tt_login_11")));
            return;
        }
        VCodeLoginThread thread = new VCodeLoginThread(this, phone, vcode);
        thread.start();
    }

    // 初始化所有lis事件
    private void bindEvent()
    {
        // One listener instance serves all five buttons.
        vcodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        serviceButton.setOnClickListener(clickListener);
        phoneLoginButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

}
