package com.sytavel.googlesdk;

import com.sytavel.hzcommon.model.PaymentReceipt;
import com.sytavel.sdk.SDKApi;

import java.util.HashMap;
import java.util.Map;

/**
 * A Google Play purchase to verify with the SDK server's Google receipt check.
 */
public class GooglePayReceipt extends PaymentReceipt {

    public String productId;
    public String productToken;

    @Override
    public String getUrl() {
        return SDKApi.getApiUrl() + "google/receipt";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("purchaseToken", productToken);
        return params;
    }
}
