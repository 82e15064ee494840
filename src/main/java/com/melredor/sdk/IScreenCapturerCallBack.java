package com.melredor.sdk;

/**
 * Handed to the listeners by MLSDK.onScreenCapturer.
 */
public interface IScreenCapturerCallBack {
}
