/*
 * Tests the Google billing pay path from an SDKPayOrder prompt through StubStore's purchase flow
 * to the test server's pay and receipt requests. Each test seeds the store catalog, sets
 * purchaseFlow to decide what a billing flow returns, launches the app and usually signs up, then
 * checks server requests, the listener calls recorded in app.told, Firebase events, toasts and
 * which purchases stay owned. The cases cover an unpaid flow, a paid and consumed purchase, a
 * failed receipt check with a foreground and a background retry, an acknowledged subscription,
 * replay of an owned purchase after restart, catalog prices and refused orders.
 */
package com.sytavel.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StubStore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.sdkserver.SdkServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Official Google pay from the page's SDKPayOrder to the billing and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    static final String PRODUCT = "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.";
    static final String P1 = PRODUCT + "1";  // inappId 80000
    static final String P2 = PRODUCT + "2";  // inappId 80001
    static final String P38 = PRODUCT + "38"; // inappId 60003

    @Rule
    public TestApp app = new TestApp();

    /**
     * Billing flows seen by purchaseFlow, in order; storePays also uses its size to number
     * purchase tokens.
     */
    private final List<BillingFlowParams> flows = new ArrayList<>();

    /**
     * Builds the JSON that an SDKPayOrder prompt carries, with a fixed role and server;
     * order(80000, 30) yields outOrderNo out-80000 and amount 30, the values the pay request is
     * checked against.
     */
    static String order(int inappId, int amount) {
        return "{\"gameRoleId\":7,\"serverId\":\"s1\",\"roleName\":\"Hero\",\"gameRoleLevel\":12,\"amount\":" + amount
                + ",\"outOrderNo\":\"out-" + inappId + "\",\"inappId\":" + inappId + "}";
    }

    /** The store pays each billing flow with one purchase of the product (token tok + n). */
    private void storePays() {
        // The flow is added before the token is built, so the first purchase gets tok1 and the
        // second tok2.
        StubStore.purchaseFlow = (product, params) -> {
            flows.add(params);
            return List.of(new Purchase("{\"productId\":\"" + product.getProductId() + "\",\"purchaseToken\":\"tok"
                    + flows.size() + "\",\"purchaseState\":1}", "sig"));
        };
    }

    private int count(String path) {
        return (int) app.server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    private boolean logged(String event) {
        return FirebaseAnalytics.getLoggedEvents().stream().anyMatch(e -> e.name().equals(event));
    }

    @Test
    public void payOrderReachesTheStoreAndStaysUnpaid() throws Exception {
        StubStore.addProduct(P1, "inapp", 4990000, "USD");
        // Here the flow returns no purchase, so nothing is ever paid.
        StubStore.purchaseFlow = (product, params) -> {
            flows.add(params);
            return null;
        };
        app.launch();
        app.signUp();

        // An unknown inappId answers with an empty string before any server call: mode is counted
        // once afterwards, from the 80000 order alone.
        assertEquals("", app.prompt("SDKPayOrder", order(99999, 30))); // unknown inappId: nothing
        app.prompt("SDKPayOrder", order(80000, 30));
        app.waitUntil(() -> !flows.isEmpty());

        SdkServer.Request pay = app.server.last("pay");
        assertEquals(1, count("mode"));
        assertEquals(P1, pay.param("productId"));
        assertEquals("30", pay.param("amount"));
        assertEquals("out-80000", pay.param("outOrderNo"));
        assertEquals("google", pay.param("mode"));
        assertEquals(P1, flows.get(0).getProductDetailsParamsList().get(0).getProductDetails().getProductId());
        assertEquals(HZData.getInstance().getUserInfo().userId, flows.get(0).getObfuscatedAccountId());
        assertTrue(logged("hz_pay_start"));

        // A fixed 300 ms gives any late receipt or success time to appear before the checks that
        // none came.
        app.waitFor(300);
        assertNull(app.server.last("google/receipt"));
        assertTrue(app.told.toString(), app.told.stream().noneMatch(t -> t.startsWith("onPaySuccess")));
        assertFalse(logged("hz_gfzf_success_7"));
        assertTrue(StubStore.getOwnedPurchases().isEmpty());
    }

    @Test
    public void paidPurchaseIsCheckedTrackedAndConsumed() throws Exception {
        StubStore.addProduct(P1, "inapp", 4990000, "USD");
        storePays();
        app.launch();
        app.signUp();

        app.prompt("SDKPayOrder", order(80000, 30));
        app.waitUntil(() -> app.told.contains("onPaySuccess[" + P1 + "]"));

        SdkServer.Request receipt = app.server.last("google/receipt");
        assertEquals(P1, receipt.param("productId"));
        assertEquals("tok1", receipt.param("purchaseToken"));
        // No owned purchase is left, which shows the paid item was consumed after the receipt
        // passed.
        assertTrue(StubStore.getOwnedPurchases().isEmpty());
        assertTrue(logged("hz_gfzf_success_7"));
        assertEquals(app.activity.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedReceiptOffersRetryAndCancelRetriesInBackground() throws Exception {
        StubStore.addProduct(P1, "inapp", 4990000, "USD");
        StubStore.addProduct(P2, "inapp", 990000, "USD");
        // The store delivers a product the server holds no open order for: the check fails.
        StubStore.purchaseFlow = (product, params) -> List.of(new Purchase(
                "{\"productId\":\"" + P2 + "\",\"purchaseToken\":\"tokB\",\"purchaseState\":1}", "sig"));
        app.launch();
        app.signUp();

        app.prompt("SDKPayOrder", order(80000, 30));
        app.waitUntil(() -> app.findOrNull("button1") != null);
        // The store delivers P2 although P1 was ordered, so one receipt request is made and fails
        // with -401; the dialog's button1 is the retry choice.
        assertEquals(1, count("google/receipt"));
        assertTrue(app.told.contains("onSdkFail[-401, 订单验证失败]"));

        app.click("button1"); // retry: checked again in the foreground, fails again
        app.waitUntil(() -> count("google/receipt") == 2 && app.findOrNull("button2") != null);

        // The order is added before cancel is clicked because the first background retry runs at
        // once, and it is what lets the third receipt check pass.
        app.server.addOrder(P2, 10, 1);
        app.click("button2"); // cancel: queued, first background retry at once, without UI
        app.waitUntil(() -> app.told.contains("onPaySuccess[" + P2 + "]"));
        assertEquals(3, count("google/receipt"));
        assertNull(app.findOrNull("button2"));
        assertTrue(StubStore.getOwnedPurchases().isEmpty());
        assertTrue(logged("hz_gfzf_success_7"));
    }

    @Test
    public void subscriptionIsAcknowledgedNotReceiptChecked() throws Exception {
        StubStore.addProduct(P2, "subs", 2990000, "EUR");
        storePays();
        app.server.setPayMode("1"); // a subscription still takes the official path
        app.launch();
        app.signUp();
        HZPlatform.getInstance().initPayments(new String[]{P1}, new String[]{P2}); // as a game may
        // The catalog amount divided by 1,000,000 gives the shown price: 2990000 in EUR reads EUR
        // 2.99.
        assertEquals("EUR 2.99", SdkHelper.getPaymentPrice(80001));

        app.prompt("SDKPayOrder", order(80001, 30));
        // Success here means the purchase stays owned and becomes acknowledged, with the
        // subscription's offer token passed to the flow and no receipt request made.
        app.waitUntil(() -> !StubStore.getOwnedPurchases().isEmpty() && StubStore.getOwnedPurchases().get(0).isAcknowledged());
        assertEquals("offer-" + P2, flows.get(0).getProductDetailsParamsList().get(0).getOfferToken());
        assertNull(app.server.last("google/receipt"));
    }

    @Test
    public void purchaseLeftOwnedIsReplayedAfterLogin() throws Exception {
        app.launch();
        // Added after start: its details are not loaded, so the paid purchase is not handled now.
        StubStore.addProduct(P1, "inapp", 4990000, "USD");
        storePays();
        // No sign-up happens before this order, so the paid purchase stays owned and unchecked
        // until the restart and sign-up below.
        app.prompt("SDKPayOrder", order(80000, 30));
        app.waitUntil(() -> !flows.isEmpty());
        app.waitFor(300);
        assertEquals(1, StubStore.getOwnedPurchases().size());
        assertNull(app.server.last("google/receipt"));

        app.restart();
        app.signUp();
        // After sign-up, the leftover purchase is checked with its original token tok1 and then
        // consumed.
        app.waitUntil(() -> app.told.contains("onPaySuccess[" + P1 + "]"));
        assertEquals("tok1", app.server.last("google/receipt").param("purchaseToken"));
        assertTrue(StubStore.getOwnedPurchases().isEmpty());
    }

    @Test
    public void pricesComeFromTheCatalog() {
        StubStore.addProduct(P1, "inapp", 4990000, "USD");
        StubStore.addProduct(P38, "inapp", 1000000, "EUR");
        // Before launch the catalog is not loaded, so even a product already in the store has an
        // empty price.
        assertEquals("", HZPlatform.getInstance().getPaymentPrice(P1)); // before init
        // Also starts billing with SdkHelper.initPayments' null subscription list.
        app.launch();

        // Prices are looked up both by inappId and by product id; 4990000 USD reads USD 4.99, and
        // 1000000 EUR reads EUR 1.0.
        assertEquals("USD 4.99", SdkHelper.getPaymentPrice(80000));
        assertEquals("USD 4.99", SdkHelper.getPaymentPrice(P1));
        assertEquals("EUR 1.0", SdkHelper.getPaymentPrice(60003));
        // The stored currency reads EUR although P1 is priced in USD.
        assertEquals("EUR", HZData.getInstance().getUserInfo().currency);
        assertEquals("", SdkHelper.getPaymentPrice(80001)); // mapped, not in the store
        assertEquals("", SdkHelper.getPaymentPrice(99999)); // not mapped
    }

    @Test
    public void unknownProductAndLargeAmountAreRefused() {
        StubStore.addProduct(P1, "inapp", 4990000, "USD");
        app.launch();
        app.signUp();

        Payment payment = new Payment();
        payment.setProductId("not.in.the.lists");
        payment.setAmount(30);
        HZPlatform.getInstance().pay(app.activity, payment);
        // A product id outside both lists is refused with the gpay_tips1 toast.
        app.waitUntil(() -> app.activity.getString(R.string.gpay_tips1).equals(ShadowToast.getTextOfLatestToast()));

        // An amount of 2501 is refused with gpay_tips2, while 30 is accepted in the other tests.
        app.prompt("SDKPayOrder", order(80000, 2501));
        app.waitUntil(() -> app.activity.getString(R.string.gpay_tips2).equals(ShadowToast.getTextOfLatestToast()));
        // Both refused attempts still make a mode request, but neither makes a pay request.
        assertEquals(2, count("mode"));
        assertEquals(0, count("pay"));
    }
}
