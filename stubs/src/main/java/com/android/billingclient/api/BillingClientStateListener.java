// Stand-in for the Play Billing BillingClientStateListener; does no network or IPC work.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
