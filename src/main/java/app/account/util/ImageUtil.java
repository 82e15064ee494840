package app.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

public class ImageUtil {
    private static long lastClickTime;

    /**
     * True when called again within 1000 ms of the last accepted click; only an accepted click
     * moves the reference time.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** Draws the view as it is now into a new bitmap of its size. */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap createBitmap(View view) {
        return captureView(view);
    }

    /** Puts the bitmap into the phone's picture gallery and tells the user how it went. */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        String uri = null;
        try {
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "account_" + System.currentTimeMillis(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String name = uri != null ? "R.string.ml_tt_save_succ" : "R.string.ml_tt_save_fail";
        Toast.makeText(context, context.getString(ResourceUtil.getResId(context, name)), Toast.LENGTH_SHORT).show();
    }
}
