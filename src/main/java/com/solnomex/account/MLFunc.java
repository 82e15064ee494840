package com.solnomex.account;

/**
 * Request signing, done in the native library "MLFunc" (src/main/c/MLFunc.c) that MLSDK loads.
 */
public class MLFunc {
    public static native String getSolnomexSign(String query);
}
