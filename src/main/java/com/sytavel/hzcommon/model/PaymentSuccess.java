/*
 * Holds the amount and product id of a completed payment as a plain bean. Unlike Payment it is not
 * Serializable, and it starts with a zero amount and a null productId.
 */
package com.sytavel.hzcommon.model;

public class PaymentSuccess {
    private int amount;
    private String productId;

    public PaymentSuccess() {
    }

    public int getAmount() {
        return this.amount;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
