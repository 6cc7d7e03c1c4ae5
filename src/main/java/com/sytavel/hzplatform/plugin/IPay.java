/*
 * Payment plugin contract: SKU setup, price lookup by product id, in-app purchase query and
 * paying.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.model.Payment;

public interface IPay extends IPlugin {

    String getPaymentPrice(String productId);

    void initPayments(String[] inAppSKUS, String[] subsSKUS);

    void queryPurchasesInApp();

    void pay(Payment payment);
}
