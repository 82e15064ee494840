/*
 * Click listener that finishes the ServiceGame page for whichever view it is attached to, without
 * checking which one was tapped.
 */
package app.account.ui;

import android.view.View;

import com.solnomex.account.ServiceGame;

public class ServiceGameCloseListener
implements View.OnClickListener {
    public final ServiceGame page;

    public ServiceGameCloseListener(ServiceGame serviceGame) {
        this.page = serviceGame;
    }

    @Override
    public void onClick(View view) {
        this.page.finish();
    }
}
