/*
 * Whitespace-only strings such as " " count as non-empty here.
 */
package com.melredor.sdk.utils;

public class StringUtils {
    public static boolean isNullorEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
