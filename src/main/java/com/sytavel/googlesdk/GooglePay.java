/*
 * Google Play payment plugin. It implements the platform pay interface on top of the shared
 * PayController flow and forwards each Play step (price lookup, setup, purchase, purchase query,
 * consume) to the GooglePayController singleton. In each overriding step the base-class method
 * runs first and the controller call follows. requestOfficialPay acts as a gate before the base
 * purchase request.
 */
package com.sytavel.googlesdk;

import android.app.Activity;

import com.sytavel.googlesdk.pay.GooglePayController;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.model.PaymentReceipt;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.plugin.IPay;
import com.sytavel.sdk.controller.PayController;
import com.sytavel.sdk.view.OtherSelectView;

import java.util.Map;

public class GooglePay extends PayController implements IPay {

    /**
     * Stores the activity in the inherited field that initPayments, officialPayConsume and pay
     * later pass on.
     */
    public GooglePay(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public String getPaymentPrice(String productId) {
        return GooglePayController.getInstance().getPaymentPrice(productId);
    }

    @Override
    public void initPayments(String[] payIds, String[] preapprovalIds) {
        GooglePayController.getInstance().initPayments(this, mActivity, payIds, preapprovalIds);
    }

    @Override
    public Map<String, Object> getPayParams(Payment payment) {
        // Returns the base parameters plus mode "google"; this replaces any mode the base class
        // already put there.
        Map<String, Object> params = super.getPayParams(payment);
        params.put("mode", "google");
        return params;
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Reports every method name as supported.
        return true;
    }

    @Override
    public void officialPay(Activity mActivity, Payment payment) {
        super.officialPay(mActivity, payment);
        GooglePayController.getInstance().payPayment(mActivity, payment);
    }

    @Override
    public void queryPurchasesInApp() {
        super.queryPurchasesInApp();
        GooglePayController.getInstance().queryPurchasesAsync();
    }

    @Override
    public void officialPayConsume(PaymentReceipt paymentReceipt) {
        super.officialPayConsume(paymentReceipt);
        // The receipt must be a GooglePayReceipt, or this cast throws ClassCastException.
        // Consumption uses its purchase token.
        GooglePayReceipt googlePayReceipt = (GooglePayReceipt) paymentReceipt;
        GooglePayController.getInstance()
              .consumePurchase(mActivity, googlePayReceipt.productToken);
    }

    @Override
    public boolean requestOfficialPay(Activity mActivity, Payment payment) {
        // The SKU check runs first. A product the controller does not know shows gpay_tips1; an
        // amount above 2500 shows gpay_tips2. For example, 2500 passes and 2501 is refused. Only
        // payments that pass both checks reach the base request, and its result is returned.
        if (!GooglePayController.getInstance().hasSku(payment.getProductId())) {
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "gpay_tips1"));
            return false;
        } else if (payment.getAmount() > 2500) {
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "gpay_tips2"));
            return false;
        }
        return super.requestOfficialPay(mActivity, payment);
    }

    @Override
    public void onOtherSelect(Activity mActivity, Payment payment) {
        super.onOtherSelect(mActivity, payment);
        new OtherSelectView(mActivity, payment, this);
    }

    @Override
    public void pay(Payment payment) {
        // Goes through the base class's mode selection with the stored activity instead of paying
        // directly.
        requestPayMode(mActivity, payment);
    }

}
