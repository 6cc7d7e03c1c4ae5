package com.sytavel.hzcommon.model;

import java.util.Map;

/**
 * A purchase receipt to verify with the server: PayController posts getParams() to getUrl().
 * Store plugins subclass it and build both from their own purchase data.
 */
public class PaymentReceipt {

    protected String url;

    protected Map<String, Object> params;

    public PaymentReceipt() {
    }

    public PaymentReceipt(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
