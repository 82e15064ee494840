package com.solnomex.utils;

public class MLSdkUtils {
    private static long lastLoginTime;

    /**
     * True when the SDK's login is asked for again within 1000 ms of the last accepted request. It
     * keeps its own time, apart from the account pages' click guard that the same login passes next.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (0 < time - lastLoginTime && time - lastLoginTime < 1000) {
            return true;
        }
        lastLoginTime = time;
        return false;
    }
}
