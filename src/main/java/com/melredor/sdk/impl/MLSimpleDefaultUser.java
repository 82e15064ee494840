/*
 * MLUser with empty bodies: every call is ignored, and isSupportMethod reports false for any name,
 * so callers that check support first never rely on these methods.
 */
package com.melredor.sdk.impl;

import com.melredor.sdk.MLAdData;
import com.melredor.sdk.MLRealNameInfoListener;
import com.melredor.sdk.MLUser;
import com.melredor.sdk.MLUserExtraData;

/**
 * Stands in when no user plugin could be created: it supports nothing and does nothing.
 */
public class MLSimpleDefaultUser implements MLUser {
    @Override
    public void login() {
    }

    @Override
    public void loginCustom(String customData) {
    }

    @Override
    public void loginResponse(String data) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void submitExtraData(MLUserExtraData extraData) {
    }

    @Override
    public void customExtraData(String message) {
    }

    @Override
    public void customAdExtraData(MLAdData data) {
    }

    @Override
    public void postGiftCode(String giftCode) {
    }

    @Override
    public void realNameRegister(MLRealNameInfoListener listener) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // False for every name, null included, so no method here is ever reported as available.
        return false;
    }
}
