/*
 * Wraps Android runtime permission checks and requests behind static methods that share one list
 * of pending requests. askForPermission either reports granted at once or records a
 * PermissionRequest and asks the system with that request's code. The host must pass the system's
 * answer to onRequestPermissionResult, which finds the pending entry by request code, calls its
 * callback with granted or refused, and drops the entry. requestPermission runs the same path for
 * READ_PHONE_STATE on the SDK's stored context, with a default callback.
 */
package com.melredor.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.melredor.sdk.MLSDK;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionManager {
    static final String TAG = PermissionManager.class.getSimpleName();
    /**
     * Static, so it is shared by every activity; entries are looked up in
     * onRequestPermissionResult with a PermissionRequest built from the request code alone.
     */
    private static ArrayList<PermissionRequest> pendingRequests = new ArrayList<PermissionRequest>();
    private static PermissionCallback defaultCallback = new DefaultPermissionCallback();

    public static void askForPermission(Activity activity, String permission, PermissionCallback permissionCallback) {
        String[] permissions = new String[]{permission};
        askForPermission(activity, permissions, permissionCallback);
    }

    /**
     * A null callback makes the call do nothing, not even a system request. Each call that finds a
     * missing permission adds its own entry, so two calls before an answer leave two pending
     * entries.
     */
    public static void askForPermission(Activity activity, String[] permissionArr, PermissionCallback permissionCallback) {
        if(permissionCallback != null) {
            if(hasPermission(activity, permissionArr)) {
                permissionCallback.permissionGranted();
            } else {
                PermissionRequest permissionRequest = new PermissionRequest(new ArrayList<String>(Arrays.asList(permissionArr)), permissionCallback);
                pendingRequests.add(permissionRequest);
                ActivityCompat.requestPermissions(activity, permissionArr, permissionRequest.getRequestCode());
            }
        }
    }

    /**
     * Below Android M (API 23) the result is true without any check; from M on, both phone-state
     * and storage-write must be granted. A null activity is only logged here, and on M or later
     * checkPermission then throws.
     */
    public static boolean checkBasePermission(Activity activity) {
        boolean flag = true;
        if(activity == null) {
            Log.e(TAG, "activity is null");
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = checkPermission(activity, "android.permission.READ_PHONE_STATE") && checkPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return flag;
    }

    /**
     * True only when the permission is granted; throws when the activity is null.
     */
    public static boolean checkPermission(Activity activity, String permission) {
        if(activity == null) {
            throw new RuntimeException("permission context is null");
        } else {
            return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns false at the first permission not granted; an empty array skips the loop and gives
     * true.
     */
    public static boolean hasPermission(Activity activity, String[] permissionArr) {
        boolean flag = false;
        int length = permissionArr.length;

        for(int i = 0; i < length; ++i) {
            String permission = permissionArr[i];
            if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return flag;
            }
        }

        flag = true;
        return flag;
    }

    /**
     * Codes with no pending entry are ignored. For example, grantResults {GRANTED, DENIED} fails
     * verifyPermissions and calls permissionRefused. The entry is removed after its callback runs,
     * and also when it has no callback.
     */
    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest permissionRequest = new PermissionRequest(requestCode);
        if(pendingRequests.contains(permissionRequest)) {
            PermissionRequest pendingRequest = pendingRequests.get(pendingRequests.indexOf(permissionRequest));
            if(pendingRequest.getPermissionCallback() != null) {
                if(verifyPermissions(grantResults)) {
                    pendingRequest.getPermissionCallback().permissionGranted();
                } else {
                    pendingRequest.getPermissionCallback().permissionRefused();
                }
            }
            pendingRequests.remove(permissionRequest);
        }
    }

    /**
     * The SDK's stored context serves as the activity, and the shared defaultCallback gets the
     * outcome.
     */
    public static void requestPermission() {
        askForPermission(MLSDK.getInstance().getContext(), new String[]{"android.permission.READ_PHONE_STATE"}, defaultCallback);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * True only when every result is granted; an empty array, as on an interrupted request,
     * counts as refused.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        boolean flag = false;
        int length = grantResults.length;

        for(int i = 0; i < length; ++i) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return flag;
            }
        }

        // Example: {GRANTED, GRANTED} runs the loop to the end and gives true.
        flag = length > 0;
        return flag;
    }

}
