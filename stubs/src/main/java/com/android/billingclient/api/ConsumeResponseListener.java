// Stand-in for the Play Billing ConsumeResponseListener; does no network or IPC work.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
