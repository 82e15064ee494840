package com.melredor.sdk.ball;

import android.os.Bundle;
import android.view.View;

import app.account.util.ResourceUtil;

import com.melredor.NetMessageActivity;
import com.melredor.sdk.MLSDK;

/**
 * Account centre page opened from the floating ball. The ball is hidden while this is open and
 * shown again when it goes away.
 */
public class XFCenterActivity extends NetMessageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", getString(ResourceUtil.getResId(this, "R.string.ml_ui_xf_title")));
        getIntent().putExtra("url", MLSDK.getInstance().getMainURL() + "/v3/uc/center?"
                + MLSDK.getInstance().getXFData());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // the ball was hidden when this page opened: show it again
        FloatingMagnetView ball = FloatingView.get(MLSDK.getInstance().getContext()).getView();
        if (ball != null) {
            ball.setVisibility(View.VISIBLE);
        }
        super.onDestroy();
    }
}
