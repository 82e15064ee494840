/*
 * Shrinks an activity's content view to the visible window height while the soft keyboard is up,
 * and restores it to the full root height when the keyboard goes down. attach must follow
 * setContentView, because the constructor takes child 0 of android.R.id.content and its layout
 * params. A global-layout listener calls adjustContentHeight, which acts only when the visible
 * height differs from the last one seen.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutFixer {
    // To use this class, simply invoke attach() on an Activity that already has its content view set.

    public static void attach(Activity activity) {
        new KeyboardLayoutFixer(activity);
    }
    public KeyboardLayoutFixer(Activity activity) {
        FrameLayout content = (FrameLayout)activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutChanged(KeyboardLayoutFixer.this);
            }
        });
        contentParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
    }

    public static void onLayoutChanged(KeyboardLayoutFixer obj) {
        obj.adjustContentHeight();
    }

    public View contentView;
    public FrameLayout.LayoutParams contentParams;
    /**
     * Starts at 0, so the first layout pass always sets the height.
     */
    public int lastVisibleHeight;

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            // visible area changed
            int screenHeight = contentView.getRootView().getHeight();
            int heightDifference = screenHeight - visibleHeight;
            // The keyboard counts as shown when it hides more than a quarter of the root height.
            // With a 1920 root and 1100 visible, the 820 difference exceeds 480 and the height
            // becomes 1100; with 1800 visible, the 120 difference restores 1920.
            if (heightDifference > (screenHeight / 4)) {
                // keyboard is visible
                contentParams.height = screenHeight - heightDifference;
            } else {
                // keyboard is hidden
                contentParams.height = screenHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
