// Stand-in only (no such class in the library): the store behind the Play Billing stand-ins. It
// does no network or IPC work; catalog and owned purchases are in-memory state.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalog is empty until the user's side adds products. A billing flow pays nothing unless a
 * test sets purchaseFlow; purchases it returns become owned (with the type of their product).
 */
public final class StubStore {

    /** Test-only hook: answers the purchases a billing flow made (null or empty: none, cancelled). */
    public interface PurchaseFlow {
        List<Purchase> purchase(ProductDetails product, BillingFlowParams params);
    }

    /** Null by default, so every billing flow ends with USER_CANCELED. Only tests set it. */
    public static volatile PurchaseFlow purchaseFlow;

    private record Owned(Purchase purchase, String productType) {
    }

    private static final Map<String, ProductDetails> catalog = new LinkedHashMap<>();
    private static final Map<String, Owned> owned = new LinkedHashMap<>();

    private StubStore() {
    }

    /** Adds (or replaces) a product; productType is BillingClient.ProductType.INAPP or SUBS. */
    public static synchronized void addProduct(String productId, String productType, long priceMicros,
                                               String currencyCode) {
        if (!BillingClient.ProductType.INAPP.equals(productType)
                && !BillingClient.ProductType.SUBS.equals(productType)) {
            throw new IllegalArgumentException("unknown product type " + productType);
        }
        catalog.put(productId, new ProductDetails(productId, productType, priceMicros, currencyCode));
    }

    /** All owned (not consumed) purchases, in the order they were made. */
    public static synchronized List<Purchase> getOwnedPurchases() {
        List<Purchase> list = new ArrayList<>();
        for (Owned o : owned.values()) {
            list.add(o.purchase());
        }
        return list;
    }

    static synchronized List<ProductDetails> findProducts(List<QueryProductDetailsParams.Product> wanted) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : wanted) {
            ProductDetails details = catalog.get(p.productId);
            if (details != null && details.getProductType().equals(p.productType) && !found.contains(details)) {
                found.add(details);
            }
        }
        return found;
    }

    /** Owns the purchases; each keeps the catalog type of its first product, else defaultType. */
    static synchronized void own(List<Purchase> purchases, String defaultType) {
        for (Purchase purchase : purchases) {
            List<String> ids = purchase.getProducts();
            ProductDetails details = ids.isEmpty() ? null : catalog.get(ids.get(0));
            owned.put(purchase.getPurchaseToken(),
                    new Owned(purchase, details != null ? details.getProductType() : defaultType));
        }
    }

    static synchronized List<Purchase> ownedOfType(String productType) {
        List<Purchase> list = new ArrayList<>();
        for (Owned o : owned.values()) {
            if (o.productType().equals(productType)) {
                list.add(o.purchase());
            }
        }
        return list;
    }

    static synchronized boolean consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        Owned o = owned.get(purchaseToken);
        if (o == null) {
            return false;
        }
        owned.put(purchaseToken, new Owned(o.purchase().acknowledgedCopy(), o.productType()));
        return true;
    }
}
