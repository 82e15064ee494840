package com.melredor.sdk.solnomex;

/**
 * An order waiting for its check; OrderCheckTask raises the count once per pass.
 */
final class OrderFind {
    private String orderId;
    private int count;

    OrderFind(String orderId) {
        this.orderId = orderId;
    }

    String getOrderId() {
        return orderId;
    }

    int getCount() {
        return count;
    }

    void setCount(int count) {
        this.count = count;
    }
}
