/*
 * Dialog button listener that captures the page's general layout as a Bitmap and saves it through
 * ImageUtil.saveBitmap, then dismisses the dialog and finishes RegisterGeneralActivity. The
 * capture runs before finish, while the layout still belongs to a live activity.
 */
package app.account.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import app.account.util.ImageUtil;

public class ScreenshotSaveListener
implements DialogInterface.OnClickListener {
    public final RegisterGeneralActivity page;

    public ScreenshotSaveListener(RegisterGeneralActivity registerGeneralActivity) {
        this.page = registerGeneralActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Bitmap bitmap = ImageUtil.captureView(RegisterGeneralActivity.getLayoutGeneral(this.page));
        ImageUtil.saveBitmap(this.page, bitmap);
        dialogInterface.dismiss();
        this.page.finish();
    }
}
