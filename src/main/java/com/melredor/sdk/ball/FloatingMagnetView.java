/*
 * Touch handling for the draggable ball. ACTION_DOWN records the finger's raw screen position and
 * the view's own position, and clears the dragged flag. MOVE becomes a drag once either axis
 * passes the system touch slop. UP then either snaps the ball to the nearer side edge or counts as
 * a click.
 */
package com.melredor.sdk.ball;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The floating ball: it can be dragged, sticks to the nearer side edge when let go, and a touch
 * that did not drag it is handed to its MLFloatClickListener.
 */
public class FloatingMagnetView extends FrameLayout {
    private MLFloatClickListener clickListener;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean dragged;
    private final int touchSlop;

    public FloatingMagnetView(Context context) {
        super(context);
        // Device touch slop in pixels; finger movement within it still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(MLFloatClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based, so the offset stays correct while the view
                // moves under the finger.
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With a slop of 16 px, a 10 px wobble stays a tap and a 20 px sideways move
                // starts the drag; once set, dragged stays true until the next DOWN.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    setX(downX + dx);
                    // Only Y is held at 0 during the drag, so the ball cannot go above the
                    // parent's top; moveToEdge settles X on release.
                    setY(Math.max(0, downY + dy));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    moveToEdge();
                } else {
                    // Goes through performClick so the framework's click handling runs before the
                    // listener.
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    moveToEdge();
                }
                break;
            default:
                break;
        }
        // Consuming every action keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (clickListener != null) {
            clickListener.onClick(this);
        }
        return true;
    }

    /** Slides to the left or right edge of the parent, whichever is nearer. */
    public void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        int maxX = parent.getWidth() - getWidth();
        // Example: parent 1080 wide and ball 144 gives maxX 936; a ball centre at 500 is left of
        // 540, so the ball goes to 0, otherwise to 936.
        float targetX = (getX() + getWidth() / 2f) < parent.getWidth() / 2f ? 0 : maxX;
        float maxY = parent.getHeight() - getHeight();
        // Clamps Y into 0..maxY; when the ball is taller than the parent, maxY is negative and Y
        // becomes 0.
        float targetY = Math.min(Math.max(0, getY()), Math.max(0, maxY));
        animate().x(targetX).y(targetY).setDuration(200).start();
    }
}
