/*
 * Downloads a package file into the app's cache directory on a worker thread while a modal
 * horizontal progress dialog is shown. Progress and the final outcome are posted back through a
 * main-looper Handler. The dialog is dismissed and the file is handed to the installer on success,
 * or a failure toast is shown. GoUpdatePackage is the entry point. download and install are used
 * only by it.
 */
package com.melredor.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import app.account.util.ResourceUtil;

import com.melredor.sdk.MLSDKParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new package into the app's cache dir, showing the progress, and hands it to the
 * package installer.
 */
public class MLUpdatePackage {
    /**
     * The standard MIME type for an Android package. The installer needs it to open the file.
     */
    public static final String APK_MIME = "application/vnd.android.package-archive";

    private final Context context;
    /**
     * All dialog and UI work from the download thread goes through this handler onto the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public MLUpdatePackage(Context context, MLSDKParams params) {
        this.context = context;
    }

    public void GoUpdatePackage(final String url) {
        // Each call builds a new dialog and replaces the field, so progress posts from an earlier
        // download would update the newer dialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(context.getString(ResourceUtil.getResId(context,
                "R.string.ml_ui_downloading")));
        progressDialog.setMax(100);
        // The dialog cannot be cancelled, so the user waits until the download ends either way.
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                final File apk = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (apk != null) {
                            install(apk);
                        } else {
                            Toast.makeText(context, ResourceUtil.getResId(context,
                                    "R.string.ml_ui_download_fail"), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }.start();
    }

    /** The downloaded file, or null when the download failed. */
    File download(String url) {
        HttpURLConnection conn = null;
        // A fixed name, so each download overwrites the previous file.
        File apk = new File(context.getCacheDir(), "ml_update.apk");
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 20 seconds. A stalled read throws and ends up in the catch, which
            // deletes the partial file.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // -1 when the server sends no length. The dialog then stays at 0 until it is
            // dismissed.
            final int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    if (total > 0) {
                        // done is a long, so done * 100 cannot overflow on large files. For
                        // example, 4,096 of 16,384 bytes gives 25.
                        final int percent = (int) (done * 100 / total);
                        // A progress update is posted for every chunk read, even when the
                        // percentage has not changed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.setProgress(percent);
                                }
                            }
                        });
                    }
                }
            } finally {
                // Both streams are closed whether the copy ends normally or throws.
                out.close();
                in.close();
            }
            return apk;
        } catch (Exception e) {
            // Removes any partly written file so a broken package is never installed.
            apk.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Opens the installer on the file (through the app's FileProvider from Android 7 on). */
    void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".mlfileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_MIME);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
