/*
 * Counts the registration code's resend wait down, keeping the seconds on the AccountRegist and
 * posting each value as code 14.
 */
package app.account.ui;

import android.os.SystemClock;

import com.solnomex.account.AccountRegist;

public class RegistCountdownThread extends Thread {
    public final AccountRegist registActivity;
    public final int seconds;

    public RegistCountdownThread(AccountRegist activity, int seconds) {
        this.registActivity = activity;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        AccountRegist.setCountdown(registActivity, seconds);
        AccountRegist.setCountingDown(registActivity, true);

        final int interval = 1000;

        // Each pass decrements, posts, then sleeps. From 60, "59" goes out at once and "0" after
        // about 59 s. A count set to 1 from elsewhere ends the loop on the next tick.
        while (AccountRegist.getCountdown(registActivity) > 0) {
            AccountRegist.setCountdown(registActivity, AccountRegist.getCountdown(registActivity) - 1);
            AccountRegist.sendHandlerMessage(registActivity, 14, Integer.toString(AccountRegist.getCountdown(registActivity)));
            SystemClock.sleep(interval);
        }
    }
}
