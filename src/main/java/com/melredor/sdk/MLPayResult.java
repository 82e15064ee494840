/*
 * Holds what MLSDK.onPayResult receives after an order. It has setters only.
 */
package com.melredor.sdk;

public class MLPayResult {
    private String productID;
    private String productName;
    private String extension;

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
