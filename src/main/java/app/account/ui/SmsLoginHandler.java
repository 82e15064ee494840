/*
 * Applies codes posted for the SmsLogin page. Code 10 shows the text as a toast, 14 parses it as
 * an int for updateVcodeButtonFor, 16 passes it to onVcodeResultFor and 20 to
 * parseLoginResponseFor. Any other code is ignored.
 */
package app.account.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solnomex.account.SmsLogin;

public class SmsLoginHandler
extends Handler {
    public final SmsLogin page;

    public SmsLoginHandler(SmsLogin smsLogin) {
        this.page = smsLogin;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default: {
                return;
            }
            case 10: {
                Toast.makeText(this.page, message.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 14: {
                // The text must be a decimal integer such as "59", or parseInt throws
                // NumberFormatException on the handler's thread.
                SmsLogin.updateVcodeButtonFor(this.page, Integer.parseInt(message.obj.toString()));
                return;
            }
            case 16: {
                SmsLogin.onVcodeResultFor(this.page, message.obj.toString());
                return;
            }
            case 20: {
                SmsLogin.parseLoginResponseFor(this.page, message.obj.toString());
            }
        }
    }
}
