/*
 * Swaps the background drawable of three RegisterGeneralActivity buttons while they are pressed.
 * ACTION_DOWN sets the image ending in _2, and release restores the one ending in _1. Every path
 * returns false, so the touch is not consumed and the same view's click listener still receives
 * its click.
 */
package app.account.ui;

import android.view.MotionEvent;
import android.view.View;

import app.account.util.ResourceUtil;

public class RegistPageTouchListener
implements View.OnTouchListener {
    public final RegisterGeneralActivity page;

    public RegistPageTouchListener(RegisterGeneralActivity registerGeneralActivity) {
        this.page = registerGeneralActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == RegisterGeneralActivity.getBtnBackToLogin(this.page).getId()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundResource(ResourceUtil.getResId(page, "R.drawable.ml_tt_back_2"));
            }
            // The back button resets its image only on ACTION_UP, while the two buttons below also
            // reset on ACTION_CANCEL.
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) return false;
            view.setBackgroundResource(ResourceUtil.getResId(page, "R.drawable.ml_tt_back_1"));
            return false;
        }
        if (view.getId() == RegisterGeneralActivity.getBtnGeneralReg(this.page).getId()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundResource(ResourceUtil.getResId(page, "R.drawable.ml_tt_reg_2"));
            }
            // UP and CANCEL both fall through to the reset; any other action, such as ACTION_MOVE,
            // returns without changing the image.
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                if (motionEvent.getAction() != MotionEvent.ACTION_CANCEL) return false;
            }
            view.setBackgroundResource(ResourceUtil.getResId(page, "R.drawable.ml_tt_reg_1"));
            return false;
        }
        // Touches on any view other than these three buttons are left alone.
        if (view.getId() != RegisterGeneralActivity.getBtnSaveReg(this.page).getId()) return false;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(ResourceUtil.getResId(page, "R.drawable.ml_tt_reg_change_2"));
        }
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            if (motionEvent.getAction() != MotionEvent.ACTION_CANCEL) return false;
        }
        view.setBackgroundResource(ResourceUtil.getResId(page, "R.drawable.ml_tt_reg_change_1"));
        return false;
    }
}
