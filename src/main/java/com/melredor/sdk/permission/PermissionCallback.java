/*
 * Receives the outcome of a permission request: granted or refused.
 */
package com.melredor.sdk.permission;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
