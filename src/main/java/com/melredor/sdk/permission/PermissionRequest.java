package com.melredor.sdk.permission;

import java.util.ArrayList;

/**
 * A pending permission request. Each new request gets its own request code, and two requests are
 * equal when their codes are, so a result looks its request up by code alone.
 */
public class PermissionRequest {
    private static int lastRequestCode = 0;

    private int requestCode;
    private PermissionCallback permissionCallback;

    public PermissionRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    public PermissionRequest(ArrayList<String> permissions, PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
        synchronized (PermissionRequest.class) {
            // Request codes must fit in the lower 16 bits.
            lastRequestCode = (lastRequestCode + 1) & 0xFFFF;
            this.requestCode = lastRequestCode;
        }
    }

    public int getRequestCode() {
        return requestCode;
    }

    public PermissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof PermissionRequest)) {
            return false;
        }
        return requestCode == ((PermissionRequest) object).requestCode;
    }

    @Override
    public int hashCode() {
        return requestCode;
    }
}
