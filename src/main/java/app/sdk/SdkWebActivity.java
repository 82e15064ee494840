/*
 * Adapts the H5 client base for this build. Login, payment, extra-data and account-center requests
 * go to SdkBridge, and the base handling runs after the SDK call in each of the URI and
 * account-center overrides. It also adds an update-error dialog. updateDialog holds that one
 * dialog: showUpdateError creates it only when none exists, and restartGame and onDestroy dismiss
 * and clear it so a later error can show a new one.
 */
package app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.game.ywss.ms.R;
import com.iceberg.qszc.solnomex.GameServiceActivity;

import app.h5.client.H5ClientBase;

public class SdkWebActivity extends H5ClientBase {
    public AlertDialog updateDialog = null;

    public SdkWebActivity(Activity activity, WebView webview) {
        super(activity, webview);
    }

    @Override
    public void onStart() {
        // SDK login is requested before the base onStart runs.
        SdkBridge.login();
        super.onStart();
    }

    @Override
    public void showUpdateError(int error) {
        if (updateDialog != null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("更新错误");
        builder.setMessage("客服微信公众号:示例客服号\n更新失败,请检测网络设置并重启游戏\n错误号:" + error);
        // Back presses cannot cancel the dialog; its only button restarts the game.
        builder.setCancelable(false);

        builder.setNeutralButton("重启游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SdkWebActivity.this.restartGame();
            }
        });
        updateDialog = builder.show();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void ensureLoggedIn() {
        // With no user id yet, only the SDK login is started and the base check is skipped.
        if (userId == null) {
            SdkBridge.login();
        } else {
            super.ensureLoggedIn();
        }
    }

    @Override
    public void handlePayUri(Uri uri) {
        // The SDK payment and the base handling both run for the same URI.
        SdkBridge.pay(uri);

        super.handlePayUri(uri);
    }

    @Override
    public void handleExtraDataUri(Uri uri) {
        SdkBridge.submitExtraData(uri);
        super.handleExtraDataUri(uri);
    }

    @Override
    public void showAccountCenterIfSupported() {
        if (SdkBridge.isAccountCenterSupported()) {
            SdkBridge.showAccountCenter();
        }
        // The base version runs whether or not the SDK account center was shown.
        super.showAccountCenterIfSupported();
    }

    @Override
    public void handleOpenLinkUri(Uri uri) {
        String path = uri.getPath();
        // A URI with no path gets the invalid-arguments toast and is handled no further.
        if (path == null) {
            showToast(R.string.args_invalid);
            return;
        }

        if (path.compareTo("/openlink") == 0) {
            // Only the exact path /openlink is handled here; a missing url parameter is passed on
            // as a null extra.
            String url = uri.getQueryParameter("url");
            Intent intent = new Intent(activity, GameServiceActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            return;
        }

        super.handleOpenLinkUri(uri);
    }

    @Override
    public void restartGame() {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        super.restartGame();
    }

    @Override
    public String getPlatformName() {
        return super.getPlatformName();
    }

    @Override
    public void onDestroy() {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        super.onDestroy();
    }
}
