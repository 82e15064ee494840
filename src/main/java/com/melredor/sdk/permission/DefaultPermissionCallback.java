/*
 * PermissionCallback whose two answers each write one debug line under PermissionManager's tag and
 * do nothing else.
 */
package com.melredor.sdk.permission;

import android.util.Log;

/**
 * Used by PermissionManager.requestPermission: only logs the answer.
 */
public class DefaultPermissionCallback implements PermissionCallback {
    @Override
    public void permissionGranted() {
        Log.d(PermissionManager.TAG, "permission granted");
    }

    @Override
    public void permissionRefused() {
        Log.d(PermissionManager.TAG, "permission refused");
    }
}
