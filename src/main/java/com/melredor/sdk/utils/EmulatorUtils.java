/*
 * Decides whether the app runs on an emulator with three checks in a fixed order: build property
 * prefixes and substrings, then the existence of any path in QEMU_FILES, then the network operator
 * name. The first check that matches returns true, and the later checks are skipped.
 */
package com.melredor.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * Tells an emulator from a phone by its build values, the emulator's qemu device files and the
 * emulator's network operator name "android".
 */
public class EmulatorUtils {
    /**
     * Each path is only tested for existence, so adding an entry here widens the second check with
     * no other change.
     */
    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};

    public static boolean isEmulator(Context context) {
        // Any one test is enough. BRAND and DEVICE count only together, so a device whose brand
        // alone starts with "generic" passes this step.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")) {
            return true;
        }
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // With a null context the operator check is skipped, and the result then rests only on
        // build values and files.
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName())) {
                return true;
            }
        }
        return false;
    }
}
