/*
 * Dialog button handler that renders AccountRegist's snapshot view to a bitmap, saves it, recycles
 * the bitmap, then closes the dialog and finishes the activity.
 */
package app.account.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.solnomex.account.AccountRegist;

import app.account.util.ImageUtil;

public class SaveImageListener implements DialogInterface.OnClickListener {
    public final AccountRegist registActivity;

    public SaveImageListener(AccountRegist activity) {
        this.registActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Bitmap bmp1 = ImageUtil.createBitmap(AccountRegist.getSnapshotView(registActivity));
        ImageUtil.saveBitmap(registActivity, bmp1);
        bmp1.recycle();
        dialog.dismiss();
        registActivity.finish();
    }
}
