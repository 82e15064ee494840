/*
 * Permission callback for SDK startup. A grant continues into init, and a refusal shows the SDK's
 * custom dialog explaining that the permission is needed.
 */
package com.melredor.sdk;

import com.melredor.sdk.permission.PermissionCallback;

final class InitPermissionCallback implements PermissionCallback {
    InitPermissionCallback(MLSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void permissionGranted() {
        sdk.init(sdk.getContext());
    }

    @Override
    public final void permissionRefused() {
        sdk.customPerDialog("读写设备码是必要的权限，如不授予该权限将无法运行游戏。请放心，我们保证权限仅用于必要功能");
    }

    final MLSDK sdk;
}
