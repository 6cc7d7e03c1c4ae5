// Stand-in for the Play Billing Purchase; does no network or IPC work.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase read from its JSON: "productIds" (array) or "productId", "purchaseToken",
 * "purchaseState" (1 purchased, 2 pending, else unspecified), "acknowledged", "orderId".
 */
public final class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String originalJson;
    private final String signature;
    private final List<String> products = new ArrayList<>();
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;
    private final String orderId;

    /** Throws IllegalArgumentException when originalJson is not a JSON object. */
    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        try {
            JSONObject json = new JSONObject(originalJson);
            JSONArray ids = json.optJSONArray("productIds");
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) {
                    products.add(ids.getString(i));
                }
            } else if (json.has("productId")) {
                products.add(json.getString("productId"));
            }
            purchaseToken = json.optString("purchaseToken", null);
            int state = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
            purchaseState = state == PurchaseState.PURCHASED || state == PurchaseState.PENDING
                    ? state : PurchaseState.UNSPECIFIED_STATE;
            acknowledged = json.optBoolean("acknowledged", false);
            orderId = json.optString("orderId", null);
        } catch (JSONException e) {
            // The library's constructor declares and throws JSONException itself instead of
            // wrapping it.
            throw new IllegalArgumentException("bad purchase JSON: " + originalJson, e);
        }
    }

    public List<String> getProducts() {
        return new ArrayList<>(products);
    }

    /** The same list as getProducts(). */
    public List<String> getSkus() {
        return getProducts();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** This purchase with "acknowledged" set to true. */
    Purchase acknowledgedCopy() {
        try {
            return new Purchase(new JSONObject(originalJson).put("acknowledged", true).toString(), signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
