/*
 * Checks the page's SDKPayOrder under the server's pay modes. In mode "1" a web pay view opens
 * with the order in its URL. Closing it queries the order the pay page reported and pays out only
 * for statuses 2 and 3. In mode "2" a choice view leads either to that web pay view or to the
 * store's billing flow with a pay request. P1 and order come from GooglePayTest.
 */
package com.sytavel.chuanqi;

import static com.sytavel.chuanqi.GooglePayTest.P1;
import static com.sytavel.chuanqi.GooglePayTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.StubStore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzplatform.HZPlatform;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Web pay (mode "1") and the choice view (mode "2") from the page's SDKPayOrder. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    @Rule
    public TestApp app = new TestApp();


    /**
     * The last URL loaded into the top web view, which is the pay page while the web pay view is
     * open.
     */
    private String payPageUrl() {
        return shadowOf(app.topWebView()).getLastLoadedUrl();
    }

    @Test
    public void webPayQueriesTheReportedOrderWhenClosed() throws Exception {
        // Set before launch and sign-up, so the pay order below takes the web pay path.
        app.server.setPayMode("1");
        app.launch();
        app.signUp();

        // Order status 1 (unpaid) is not reported; 2 and 3 are.
        for (int status = 1; status <= 3; status++) {
            // Every round uses the same out order; only the server order the page reports differs.
            app.prompt("SDKPayOrder", order(80000, 30));
            app.waitUntil(() -> app.findOrNull("webView") != null);
            String url = payPageUrl();
            assertTrue(url, url.contains("productId=" + P1) && url.contains("amount=30") && url.contains("outOrderNo=out-80000"));
            // The amount 11 * status tells the rounds apart in onPaySuccess2: 11, 22 and 33.
            String orderNo = app.server.addOrder(P1, 11 * status, status);
            app.prompt("zfOrderNo", orderNo); // the pay page reports its order
            // Closing the view is what makes the SDK query the reported order.
            app.click("btn_close");
            app.waitUntil(() -> app.server.last("order/" + orderNo) != null);
        }
        // Waits for the last round's payout, 33, then checks that 22 was paid and 11, the unpaid
        // status, was not.
        app.waitUntil(() -> app.told.contains("onPaySuccess2[" + P1 + ", 33]"));
        assertTrue(app.told.toString(), app.told.contains("onPaySuccess2[" + P1 + ", 22]"));
        assertFalse(app.told.toString(), app.told.contains("onPaySuccess2[" + P1 + ", 11]"));
        // One hz_qzf_success for each of the two paid orders.
        assertEquals(2, FirebaseAnalytics.getLoggedEvents().stream().filter(e -> e.name().equals("hz_qzf_success")).count());
        // Web pay sends no pay request of its own.
        assertNull(app.server.last("pay"));

        Payment bare = new Payment();   // the game's own call, with no role or order number
        bare.setProductId(P1);
        bare.setAmount(30);
        // A pay call from the game itself also opens the web pay view.
        HZPlatform.getInstance().pay(app.activity, bare);
        app.waitUntil(() -> app.findOrNull("webView") != null);
        assertTrue(String.valueOf(payPageUrl()).contains("productId=" + P1));
    }

    @Test
    public void choiceViewOpensWebPayOrOfficialPay() throws Exception {
        // Collects the parameters of each purchase flow that the store is asked to launch.
        List<BillingFlowParams> flows = new ArrayList<>();
        StubStore.addProduct(P1, "inapp", 4990000, "USD");
        StubStore.purchaseFlow = (product, params) -> {
            flows.add(params);
            return null;
        };
        app.server.setPayMode("2");
        app.launch();
        app.signUp();

        app.prompt("SDKPayOrder", order(80000, 30));
        app.waitUntil(() -> app.findOrNull("btn_other") != null);
        assertEquals(app.activity.getString(R.string.kf_mode), ((TextView) app.find("text_name")).getText().toString());
        app.click("btn_other");
        // Choosing a way closes the choice view.
        assertNull(app.findOrNull("btn_other"));
        assertTrue(payPageUrl().contains("productId=" + P1));
        app.click("btn_close"); // closed with no order reported: nothing queried
        assertNull(app.findOrNull("webView"));

        app.prompt("SDKPayOrder", order(80000, 30));
        app.waitUntil(() -> app.findOrNull("btn_official") != null);
        app.click("btn_official");
        // The official way ends in the store's billing flow, after a pay request carrying the
        // product.
        app.waitUntil(() -> !flows.isEmpty());
        assertNull(app.findOrNull("btn_official"));
        assertEquals(P1, app.server.last("pay").param("productId"));
        app.waitFor(100);
        // Even after 100 ms, the official way queries no order.
        assertTrue(app.server.requests().stream().noneMatch(r -> r.path.startsWith("order/")));
    }
}
