/*
 * Animation listener for the splash screen that starts the game when the animation ends. It
 * ignores repeat and start events.
 */
package com.melredor.sdk;

import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener {
    SplashAnimationListener(MLSplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // If the animation is cancelled before onAnimationEnd fires, startGame is not reached from
        // here.
        splashActivity.startGame();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}

    final MLSplashActivity splashActivity;
}
