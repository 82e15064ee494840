package com.melredor.sdk;

/**
 * A user plugin; UMLUser hands the game's user calls to it.
 */
public interface MLUser {
    void login();

    void loginCustom(String customData);

    void loginResponse(String data);

    void logout();

    void switchLogin();

    void exit();

    void showAccountCenter();

    void submitExtraData(MLUserExtraData extraData);

    void customExtraData(String message);

    void customAdExtraData(MLAdData data);

    void postGiftCode(String giftCode);

    void realNameRegister(MLRealNameInfoListener listener);

    boolean isSupportMethod(String methodName);
}
