/*
 * Holds a per-instance device-id service handle and ready callback, plus a static bound flag, with
 * native methods that take the instance or a package name; no Java code here reads or writes these
 * fields.
 */
package com.syteza.opendeviceidlibrary;

import android.support.annotation.Keep;

import com.syteza.deviceidservice.IDeviceidInterface;

@Keep
public class OpenDeviceId {
    @Keep
    private static String libraryName = "OpenDeviceId library";
    /**
     * Static, so a single flag is shared by every instance.
     */
    @Keep
    private static boolean bound = false;
    @Keep
    private CallBack callBack = null;
    @Keep
    private IDeviceidInterface service = null;

    // Implemented in native code; the names must match the native symbols.
    @Keep
    static native IDeviceidInterface access$2700(OpenDeviceId openDeviceId, IDeviceidInterface service);

    @Keep
    static native CallBack access$2800(OpenDeviceId openDeviceId);

    @Keep
    static native void access$2900(OpenDeviceId openDeviceId, String packageName);

    public interface Listener {
        void onDeviceIdConnected(final OpenDeviceId openDeviceId);
    }

    @Keep
    public interface CallBack {
        @Keep
        void onDeviceIdReady(final OpenDeviceId openDeviceId);
    }


    @Keep
    private native void a(String packageName);
}
