// Stand-in for the Play Billing BillingClient; does no network or IPC work: it answers from the
// in-memory StubStore, synchronously on the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /**
     * Only five response codes are defined here; the library's class has more, such as
     * ITEM_ALREADY_OWNED and ERROR.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored; the library's builder keeps it and its build() rejects a null one.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        /** Throws IllegalArgumentException without a listener or without enablePendingPurchases(). */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    /** Connects at once: ready, then onBillingSetupFinished(OK). */
    public void startConnection(BillingClientStateListener listener) {
        // Nothing here ever calls onBillingServiceDisconnected or clears ready, so the client
        // stays ready once set, unlike the library, which reports a dropped service connection.
        ready = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    /** OK with the catalog products matching the requested ids and types (possibly none). */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            listener.onProductDetailsResponse(disconnected(), new ArrayList<>());
            return;
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), StubStore.findProducts(params.productList));
    }

    /**
     * Shows no screen and takes no payment: the PurchasesUpdatedListener gets USER_CANCELED with a
     * null list, unless StubStore.purchaseFlow (tests only) answers purchases, which become owned
     * and reach the listener with OK. Returns OK when the flow ran.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        List<BillingFlowParams.ProductDetailsParams> items = params.getProductDetailsParamsList();
        if (items.isEmpty() || items.get(0).getProductDetails() == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product details to buy.");
        }
        ProductDetails product = items.get(0).getProductDetails();
        StubStore.PurchaseFlow flow = StubStore.purchaseFlow;
        // Unlike the library, which shows the purchase screen and answers later, the listener
        // below is called before this method returns, and only the first product in the list is
        // used.
        List<Purchase> bought = flow == null ? null : flow.purchase(product, params);
        if (bought == null || bought.isEmpty()) {
            purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "The purchase was not paid."), null);
        } else {
            StubStore.own(bought, product.getProductType());
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), new ArrayList<>(bought));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        if (!ready) {
            listener.onConsumeResponse(disconnected(), params.purchaseToken);
        } else if (StubStore.consume(params.purchaseToken)) {
            listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.purchaseToken);
        } else {
            listener.onConsumeResponse(notOwned(), params.purchaseToken);
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!ready) {
            listener.onAcknowledgePurchaseResponse(disconnected());
        } else if (StubStore.acknowledge(params.purchaseToken)) {
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
        } else {
            listener.onAcknowledgePurchaseResponse(notOwned());
        }
    }

    /** OK with the owned purchases of the requested product type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>());
            return;
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), StubStore.ownedOfType(params.productType));
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    private static BillingResult notOwned() {
        return result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token.");
    }
}
