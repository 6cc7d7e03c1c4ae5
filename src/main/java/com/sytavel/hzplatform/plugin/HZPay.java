/*
 * Wraps the payment plugin from PluginFactory and keeps the SKU lists passed to initPayments. pay
 * uses the subscription list to mark matching payments before handing them to the plugin. With no
 * plugin, calls do nothing and getPaymentPrice returns an empty string.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZPay {

    private static HZPay instance;

    private IPay payPlugin;

    /**
     * Both lists start empty, so pay can scan subsSKUS before initPayments. initPayments replaces
     * them only when a plugin exists.
     */
    private String[] inAppSKUS = new String[]{};
    private String[] subsSKUS = new String[]{};

    public static HZPay getInstance() {

        if(instance == null) instance = new HZPay();

        return instance;
    }

    private HZPay() {

    }

    public boolean isSupport(String method) {
        if (payPlugin == null) return false;
        return payPlugin.isSupportMethod(method);
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_PAY);
    }

    public String getPaymentPrice(String productId) {
        if (payPlugin == null) return "";

        return payPlugin.getPaymentPrice(productId);
    }

    public void initPayments(String[] inAppSKUS, String[] subsSKUS) {

        if(payPlugin == null) return;

        this.inAppSKUS = inAppSKUS;
        this.subsSKUS = subsSKUS;

        payPlugin.initPayments(inAppSKUS, subsSKUS);
    }

    public void queryPurchasesInApp() {

        if(payPlugin == null) return;

        payPlugin.queryPurchasesInApp();
    }

    public void pay(Payment payment) {

        if(payPlugin == null) return;

        // A payment whose product id equals an entry in subsSKUS gets product type 1. Any other
        // payment keeps the type the caller set. Example: with subsSKUS {"vip_month"} and
        // productId "vip_month", the type becomes 1.
        if(subsSKUS != null) {
            for (String skuSub : subsSKUS) {
                if (payment.getProductId().equals(skuSub)) {
                    payment.setProductType(1);
                    break;
                }
            }
        }

        payPlugin.pay(payment);
    }

}
