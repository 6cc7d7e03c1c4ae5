/*
 * Wraps the Google Play Billing client for a shared controller that connects once, caches product
 * details for the configured one-time and subscription product IDs, launches purchases and routes
 * finished ones. initPayments stores the GooglePay, the activity and the ID arrays, builds the
 * client with purchasesUpdatedListener and connects; on success it queries details for both
 * product types into two cached lists. payPayment fetches one product's details fresh and starts
 * the billing flow. Purchases from that flow, or from queryPurchasesAsync, reach handlePurchase.
 * It sends a receipt to GooglePay for one-time products and acknowledges subscriptions that are
 * not yet acknowledged. Most methods return early while billingClient is null, so initPayments
 * must run first.
 */
package com.sytavel.googlesdk.pay;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.sytavel.googlesdk.GooglePay;
import com.sytavel.googlesdk.GooglePayReceipt;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzplatform.base.SDKAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GooglePayController {


    private static GooglePayController sInstance;
    /**
     * Static, so shared by every instance; initPayments replaces them, and they start empty so
     * hasSku returns false before that.
     */
    private static String[] inAppSKUS = {};
    private static String[] subsSKUS = {};
    private GooglePay googlePay;
    private Activity activity;
    private BillingClient billingClient;



    /**
     * Null until the matching details query succeeds; each successful query replaces the whole
     * list.
     */
    private List<ProductDetails> inAppSKUSDetailsList;
    private List<ProductDetails> subsSKUSDetailsList;

    /**
     * Creates the instance on first call; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static GooglePayController getInstance() {
        if (sInstance == null) {
            synchronized (GooglePayController.class) {
                if (sInstance == null) {
                    sInstance = new GooglePayController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registered with the client in initPayments, so results of launchBillingFlow arrive here.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Public and passed to every consumeAsync call; the default body ignores the result.
     */
    public ConsumeResponseListener consumeResponseListener;

    /**
     * Public and passed to every acknowledgePurchase call; the default body ignores the result.
     */
    public AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    public GooglePayController() {
        this.purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Code and debug message in the failure log are joined with no separator, so code
                // 6 with message "err" logs as "6err".
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    HZSDKLog.d("[Google Pay] 取消购买");
                } else {
                    HZSDKLog.d("[Google Pay] 购买失败 " + billingResult.getResponseCode() + billingResult.getDebugMessage());
                }
            }
        };

        consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

            }
        };

        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        };
    }

    private void handlePurchase(Purchase purchase) {
        // Only the first product ID of the purchase is used to look up details and build the
        // receipt.
        String productId = purchase.getProducts().get(0);
        HZSDKLog.d("[Google Pay] 购买成功: ");
        HZSDKLog.d("[Google Pay] getProductId: " + productId);
        HZSDKLog.d("[Google Pay] getPurchaseToken: " + purchase.getPurchaseToken());
        HZSDKLog.d("[Google Pay] getSignature: " + purchase.getSignature());

        // Returns after logging, so no purchase is acted on before initPayments has built a
        // client.
        if (billingClient == null) {
            return;
        }

        // 将商品发给玩家。
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // The product type comes from the cached details, so a purchase whose ID is not
            // configured, or whose details query has not succeeded, is dropped without a log.
            ProductDetails skuDetails = getProductDetail(productId);
            if (skuDetails != null) {
                //消耗型商品：请求校验收据
                if(BillingClient.ProductType.INAPP.equals(skuDetails.getProductType())) {
                    HZSDKLog.d("[Google Pay] 购买商品成功");
                    HZSDKLog.d("[Google Pay] purchase details = " + String.format(Locale.getDefault(),"onPurchaseSuccess skuid:%s purchaseToken:%s", purchase.getSkus().get(0), purchase.getPurchaseToken()));

                    GooglePayReceipt receipt = new GooglePayReceipt();
                    receipt.productId = productId;
                    receipt.productToken = purchase.getPurchaseToken();
                    googlePay.requestPayReceipt(activity, receipt, true);
                }
                else if(BillingClient.ProductType.SUBS.equals(skuDetails.getProductType())) {
                    // Skips subscriptions already acknowledged, such as ones returned again by
                    // queryPurchasesAsync.
                    if(purchase.isAcknowledged() == false) {
                        acknowledgedPurchase(purchase.getPurchaseToken());
                    }
                }
            }
        }
    }

    /**
     * Builds one query from every configured ID of the given type, with INAPP picking inAppSKUS
     * and any other type subsSKUS.
     */
    private void queryProductDetailsAsync(String skuType) {
        if (billingClient == null) {
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        String[] skus = skuType == BillingClient.ProductType.INAPP ? inAppSKUS : subsSKUS;
        for (String sku : skus) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product
                    .newBuilder()
                    .setProductId(sku)
                    .setProductType(skuType)
                    .build();
            productList.add(product);
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 List<ProductDetails> productDetailsList) {
                // On a failed response or null list nothing is logged, the earlier cache stays and
                // SDKAgent is not notified.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                    if (skuType.equals(BillingClient.ProductType.INAPP)) {
                        inAppSKUSDetailsList = productDetailsList;
                    } else if (skuType.equals(BillingClient.ProductType.SUBS)) {
                        subsSKUSDetailsList = productDetailsList;
                    }

                    for (ProductDetails details : productDetailsList) {
                        // getPaymentPrice can resolve these IDs because the matching list field
                        // was assigned just above.
                        HZSDKLog.d("[Google Pay] skuDetails = " + String.format(Locale.getDefault(), "skuType:%s id:%s price:%s", skuType, details.getProductId(), getPaymentPrice(details.getProductId())));
                    }
                    // Called once per successful query, so after setup it fires separately for
                    // INAPP and SUBS in whatever order they finish.
                    SDKAgent.getInstance().onInAppQuerySuccess(skuType);
                }
            }
        });

    }

    /*
    * 确认购买,可用于订阅和消耗品
    * */
    public void acknowledgedPurchase(String purchaseToken){
        if (billingClient == null || !billingClient.isReady()) {//客户端未准备就绪,或者是未连接/未安装play
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken)
                        .build();
        // The outcome goes only to acknowledgePurchaseResponseListener.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }
    /*
     * 消耗商品
     * */
    public void consumePurchase(Activity activity,String purchaseToken) {
        // Unlike acknowledgedPurchase, only a missing client is checked here, not readiness.
        if (billingClient == null) {
            return;
        }

        // Replaces the activity that handlePurchase later passes to requestPayReceipt.
        this.activity = activity;

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * Builds "currency amount" from cached details and, as a side effect, stores the currency code
     * in the shared user info; returns an empty string when details or offers are missing.
     */
    public String getPaymentPrice(String productId) {

        ProductDetails productDetails = getProductDetail(productId);
        if(productDetails != null) {

            if(BillingClient.ProductType.INAPP.equals(productDetails.getProductType())) {
                if(productDetails.getOneTimePurchaseOfferDetails() != null) {

                    // Micros are divided by one million into a double, so 4990000 micros in USD
                    // gives "USD 4.99" and 1000000 gives "USD 1.0".
                    double priceAmount = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000d;
                    String currencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    HZData.getInstance().getUserInfo().currency = currencyCode;
                    return currencyCode + " " + priceAmount;
                }

            } else if(BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
                if(productDetails.getSubscriptionOfferDetails() != null) {

                    // Subscriptions take the first pricing phase of the first offer.
                    double priceAmount = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000d;
                    String currencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                    HZData.getInstance().getUserInfo().currency = currencyCode;
                    return currencyCode + " " + priceAmount;
                }
            }
           return "";
        }
        return "";
    }


    /**
     * Searches the one-time list before the subscription list by exact ID match; null when no
     * client exists, neither list is loaded or no ID matches.
     */
    public ProductDetails getProductDetail(String productId) {
        if (billingClient == null) {
            return null;
        }

        if(inAppSKUSDetailsList != null) {
            for (ProductDetails details : inAppSKUSDetailsList) {
                if(details.getProductId().equals(productId)) {
                    return details;
                }
            }
        }

        if(subsSKUSDetailsList != null) {
            for (ProductDetails details : subsSKUSDetailsList) {
                if(details.getProductId().equals(productId)) {
                    return details;
                }
            }
        }

        return null;
    }

    /**
     * Checks only the configured ID arrays, not fetched details, so an ID Play returned nothing
     * for still counts.
     */
    public Boolean hasSku(String productId) {
        List<String> skuipList = Arrays.asList(inAppSKUS);
        if (skuipList.contains(productId)) {
            return true;
        }
        List<String> skuSubList = Arrays.asList(subsSKUS);
        if (skuSubList.contains(productId)) {
            return true;
        }
        return false;
    }

    /**
     * Must be called before the other methods; a second call builds a new client and replaces the
     * stored activity, GooglePay and ID arrays.
     */
    public void initPayments(GooglePay googlePay,Activity activity, String[] inAppSKUS, String[] subSKUS) {
        this.activity = activity;
        this.googlePay = googlePay;
        GooglePayController.inAppSKUS = inAppSKUS;
        // A null subscription array becomes empty so the details query and hasSku can loop over
        // it.
        GooglePayController.subsSKUS = subSKUS != null ? subSKUS : new String[]{};

        // enablePendingPurchases is required by the library before build; purchasesUpdatedListener
        // receives every purchase result.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        if (billingClient != null) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    // Both queries are asynchronous and store their own lists, so either may
                    // finish first.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. Query product details here.
                        HZSDKLog.d("[Google Pay] 初始化成功");
                        queryProductDetailsAsync(BillingClient.ProductType.INAPP);
                        queryProductDetailsAsync(BillingClient.ProductType.SUBS);
                    } else {
                        HZSDKLog.d("[Google Pay] google内购初始化失败:onSetupFail:code=" + responseCode);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only logged; methods that check isReady then return without action.
                    HZSDKLog.d("[Google Pay] google内购初始化失败:onBillingServiceDisconnected");
                }
            });
        }
    }

    /**
     * Does nothing when the client is missing or not ready; otherwise fetches this product's
     * details fresh instead of using the cache.
     */
    public void payPayment(Activity activity, Payment payment) {

        if (billingClient == null) {
            return;
        }

        if (billingClient.isReady()) {
            String productId = payment.getProductId();
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            // A product type of 1 maps to SUBS, any other value to INAPP.
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(payment.getProductType() == 1 ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                            .build());

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                public void onProductDetailsResponse(BillingResult billingResult,
                                                     List<ProductDetails> productDetailsList) {
                    // The response code is not checked; an empty or null list is logged as an
                    // invalid product ID and no flow starts.
                    if (productDetailsList != null && productDetailsList.size() > 0) {
                        ProductDetails productDetails = productDetailsList.get(0);
                        List<BillingFlowParams.ProductDetailsParams> productDetailParams = new ArrayList<>();
                        BillingFlowParams.ProductDetailsParams productDetail;
                        // Subscriptions need an offer token, taken from the first offer; one-time
                        // products are built without one.
                        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())
                                && productDetails.getSubscriptionOfferDetails() != null) {
                            productDetail = BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                    .build();

                            productDetailParams.add(productDetail);
                        } else {
                            productDetail = BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build();

                            productDetailParams.add(productDetail);
                        }

                        // The user ID and the payment's order number are attached as account and
                        // profile IDs, tying the purchase to that user and order.
                        BillingFlowParams billingFlowParam = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailParams)
                                .setObfuscatedAccountId(HZData.getInstance().getUserInfo().userId)
                                .setObfuscatedProfileId(payment.getOrderNo())
                                .build();

                        // The result arrives later through purchasesUpdatedListener, not here.
                        billingClient.launchBillingFlow(activity, billingFlowParam);
                    } else {
                        HZSDKLog.d("[Google Pay] 商品ID无效 = " + payment.getProductId());
                    }
                }
            });
        }
    }

    public void queryPurchasesAsync() {
        if (billingClient == null || !billingClient.isReady()) {//客户端未准备就绪,或者是未连接/未安装play
            return;
        }

        // SUBS is requested before INAPP, but both replies are asynchronous and each purchase in
        // them goes through handlePurchase.
        String[] productTypes = {BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP};
        for(String productType: productTypes) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                    // Failed or empty responses are ignored without logging.
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                        if(purchasesList.size() > 0) {
                            for(Purchase purchase: purchasesList) {
                                handlePurchase(purchase);
                            }
                        }
                    }
                }
            });
        }
    }
}
