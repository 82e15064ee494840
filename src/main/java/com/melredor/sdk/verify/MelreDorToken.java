/*
 * Holds the outcome of one login check. The no-argument constructor gives a failed result, and the
 * full constructor marks success and sets every field. After construction only suc and token can
 * change.
 */
package com.melredor.sdk.verify;

/**
 * Result of the server's login check. extension is the server's data of the login.
 */
public class MelreDorToken {
    private boolean suc;
    private String token;
    private String sdkUserID;
    private int guestFlag;
    private int realNameFlag;
    private String extension;

    /**
     * In the failure case token, sdkUserID and extension stay null and both flags stay 0.
     */
    public MelreDorToken() {
        this.suc = false;
    }

    public MelreDorToken(String token, String sdkUserID, int guestFlag, int realNameFlag, String extension) {
        this.suc = true;
        this.token = token;
        this.sdkUserID = sdkUserID;
        this.guestFlag = guestFlag;
        this.realNameFlag = realNameFlag;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public int getGuestFlag() {
        return guestFlag;
    }

    public int getRealNameFlag() {
        return realNameFlag;
    }

    public String getExtension() {
        return extension;
    }
}
