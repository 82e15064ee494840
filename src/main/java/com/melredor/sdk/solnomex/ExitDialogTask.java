/*
 * When run, builds and shows a confirm-exit dialog on the SDK's current activity, so it should run
 * on the UI thread, as Android dialogs need.
 */
package com.melredor.sdk.solnomex;

import android.app.AlertDialog;

import com.melredor.sdk.MLSDK;

final class ExitDialogTask implements Runnable {
    final ManweiSDK sdk;
    ExitDialogTask(ManweiSDK manweiSDK) {
        sdk = manweiSDK;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MLSDK.getInstance().getContext());
        builder.setTitle("退出框");
        builder.setMessage("确认退出？");
        builder.setCancelable(true);
        // The positive button gets the cancel handler and the neutral button the exit handler;
        // since the dialog is cancelable, back also closes it.
        builder.setPositiveButton("取消", new CancelClickListener(ExitDialogTask.this));
        builder.setNeutralButton("确认", new ExitClickListener(ExitDialogTask.this));
        builder.create().show();
    }
}
