// Stand-in for the Play Billing AcknowledgePurchaseResponseListener; does no network or IPC work.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
