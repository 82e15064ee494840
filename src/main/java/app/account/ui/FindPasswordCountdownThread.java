/*
 * Counts down a resend timer on a background thread, keeping the remaining seconds on the
 * FindPassword page and posting code 14 with the new value once a second.
 */
package app.account.ui;

import android.os.SystemClock;

import com.solnomex.account.FindPassword;

public class FindPasswordCountdownThread
extends Thread {
    public final FindPassword page;
    public final int seconds;

    public FindPasswordCountdownThread(FindPassword findPassword, int seconds) {
        this.page = findPassword;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        FindPassword.setSeconds(this.page, this.seconds);
        FindPassword.setCounting(this.page, true);
        // The loop re-reads the page's seconds on every pass, so another thread can shorten it;
        // starting from 3 it posts 2, 1 and 0, sleeping after each, then exits.
        while (FindPassword.getSeconds(this.page) > 0) {
            FindPassword.setSeconds(this.page, FindPassword.getSeconds(this.page) - 1);
            FindPassword.postMessage(this.page, 14, Integer.toString(FindPassword.getSeconds(this.page)));
            SystemClock.sleep(1000);
        }
    }
}
