package com.melredor.sdk;

import android.view.animation.Animation;

/**
 * Hands control back to the splash activity once its animation finishes; start and repeat events
 * are ignored.
 */
final class SplashAnimationListener implements Animation.AnimationListener {
    SplashAnimationListener(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        SplashActivity.access$2700(splashActivity);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}

    final SplashActivity splashActivity;
}
