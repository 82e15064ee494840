/*
 * Counts down once per second from the given length, keeping the remaining count on SmsLogin and
 * posting it with code 14 on each tick.
 */
package app.account.ui;

import android.os.SystemClock;

import com.solnomex.account.SmsLogin;

/**
 * @Description: 倒计时线程
 */
public class SmsLoginCountdownThread extends Thread {

    public final SmsLogin login;
    public final int times; // 倒计时时长

    public SmsLoginCountdownThread(SmsLogin owner, int times) {
        this.login = owner;
        this.times = times;
    }

    @Override
    public void run() {
        SmsLogin.setLeftTimes(this.login, this.times);
        SmsLogin.setBGetting(this.login, true);
        // With times 60 it posts "59" down to "0", sleeping a second after each post. With times 0
        // or less it posts nothing.
        while (SmsLogin.getLeftTimes(this.login) > 0) {
            SmsLogin.setLeftTimes(this.login, SmsLogin.getLeftTimes(this.login)-1);
            SmsLogin.sendToHandlerFor(this.login, 14, Integer.toString(SmsLogin.getLeftTimes(this.login)));
            SystemClock.sleep(1000);
        }
    }
}
