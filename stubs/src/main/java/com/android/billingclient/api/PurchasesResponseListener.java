// Stand-in for the Play Billing PurchasesResponseListener; does no network or IPC work.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
