/*
 * Launcher screen that loads the properties config and then either shows the privacy consent
 * dialog or goes straight to a fade-in splash. Consent is kept as the boolean isAllowService in
 * the AccountVists preferences. The dialog appears only while MLSDK asks for it and that flag is
 * still false. Agreeing stores the flag and starts the splash, and the agreement link opens
 * NetMessageActivity on a page of the main service URL. startGame opens MainActivity and closes
 * this screen.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.iceberg.qszc.solnomex.MainActivity;
import com.melredor.NetMessageActivity;
import com.melredor.sdk.privacyUtil.PrivacyCustomDialog;
import com.melredor.sdk.utils.MLPropertiesUtils;

import app.account.util.ResourceUtil;

/**
 * Launcher: asks for privacy consent when the config wants it and it was not given yet, then fades
 * the splash in and moves on to the game screen.
 */
public class MLSplashActivity extends Activity {
    /**
     * Fade length in milliseconds, used as the alpha animation's duration in startSplash.
     */
    static final long SPLASH_TIME = 1500L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "R.layout.ml_splash"));
        // Loaded before the consent check below and before the dialog builds its agreement URL
        // from MLPropertiesUtils.
        MLPropertiesUtils.initProperties(this);
        if (MLSDK.getInstance().isShowServiceAndPrivacy()
                && !getSharedPreferences("AccountVists", MODE_PRIVATE).getBoolean("isAllowService", false)) {
            showPrivacyDialog();
        } else {
            startSplash();
        }
    }

    void showPrivacyDialog() {
        PrivacyCustomDialog.Builder builder = new PrivacyCustomDialog.Builder(this);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // commit writes synchronously, so the flag is stored before the splash starts and
                // the next launch skips the dialog.
                getSharedPreferences("AccountVists", MODE_PRIVATE).edit().putBoolean("isAllowService", true).commit();
                startSplash();
            }
        }, new KillProcessListener(MLSDK.getInstance()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MLSplashActivity.this, NetMessageActivity.class);
                // The agreement page path and its bar=0 query are passed to NetMessageActivity as
                // given.
                intent.putExtra("url", MLPropertiesUtils.getMainServiceUrl() + "/v3/uc/agreement?bar=0");
                intent.putExtra("title", "服务协议");
                startActivity(intent);
            }
        }, new SplashPrivacyListener(this));
        builder.createCommon().show();
    }

    void startSplash() {
        View splashView = findViewById(ResourceUtil.getResId(this, "R.id.ml_splash_view"));
        // Fades from 20% to full opacity rather than from invisible.
        Animation animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(SPLASH_TIME);
        animation.setAnimationListener(new SplashAnimationListener(this));
        splashView.startAnimation(animation);
    }

    /** The splash's move on to the game. */
    void startGame() {
        startActivity(new Intent(this, MainActivity.class));
        // finish takes the splash off the back stack, so pressing back in the game does not return
        // to it.
        finish();
    }
}
