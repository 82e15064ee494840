/*
 * Click handler for the floating ball. It opens XFCenterActivity over the SDK's context and hides
 * the ball while that screen is shown, reaching the SDK through the FloatViewRunnable that
 * registered it.
 */
package com.melredor.sdk;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.melredor.sdk.ball.FloatingMagnetView;
import com.melredor.sdk.ball.FloatingView;
import com.melredor.sdk.ball.MLFloatClickListener;
import com.melredor.sdk.ball.XFCenterActivity;

final class FloatClickListener implements MLFloatClickListener {
    FloatClickListener(FloatViewRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(FloatingMagnetView magnetView) {
        Log.d(MLSDK.TAG, "onClick");
        Intent intent = new Intent(parent.sdk.getContext(), XFCenterActivity.class);
        parent.sdk.getContext().startActivity(intent);
        // Passing 0 for both animations makes the new activity appear without a transition.
        parent.sdk.getContext().overridePendingTransition(0, 0);
        // The ball is set to GONE rather than removed, so it keeps its place and can be made
        // visible again.
        FloatingView.get(parent.sdk.getContext()).getView().setVisibility(View.GONE);
    }

    final FloatViewRunnable parent;
}
