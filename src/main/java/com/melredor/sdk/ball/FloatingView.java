package com.melredor.sdk.ball;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.account.util.ResourceUtil;

/**
 * Keeps the one floating ball and puts it on (add) or takes it off (remove) the content view of
 * the activity given to get.
 */
public class FloatingView {
    private static FloatingView instance;
    private Context context;
    private FloatingMagnetView magnetView;
    private MLFloatClickListener clickListener;

    private FloatingView(Context context) {
        this.context = context;
    }

    public static FloatingView get(Context context) {
        if (instance == null) {
            instance = new FloatingView(context);
        } else if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    /** Shows the ball at the left edge, a third of the way down, unless it is already shown there. */
    public FloatingView add() {
        FrameLayout container = getContainer();
        if (container == null) {
            return this;
        }
        if (magnetView == null) {
            magnetView = new FloatingMagnetView(context);
            ImageView icon = new ImageView(context);
            icon.setImageResource(ResourceUtil.getResId(context, "R.drawable.ml_float_ball"));
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            magnetView.addView(icon, new FrameLayout.LayoutParams(size, size));
            magnetView.setMagnetViewListener(clickListener);
        }
        if (magnetView.getParent() == container) {
            return this;
        }
        if (magnetView.getParent() != null) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        params.topMargin = context.getResources().getDisplayMetrics().heightPixels / 3;
        container.addView(magnetView, params);
        return this;
    }

    /** Takes the ball off the screen. */
    public FloatingView remove() {
        if (magnetView != null && magnetView.getParent() != null) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        }
        magnetView = null;
        return this;
    }

    /** The listener told of clicks on the ball. */
    public FloatingView listener(MLFloatClickListener listener) {
        this.clickListener = listener;
        if (magnetView != null) {
            magnetView.setMagnetViewListener(listener);
        }
        return this;
    }

    /** The ball, or null when it is not shown. */
    public FloatingMagnetView getView() {
        return magnetView;
    }

    private FrameLayout getContainer() {
        if (!(context instanceof Activity)) {
            return null;
        }
        return (FrameLayout) ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
    }
}
