/*
 * Drives in-game purchases: it asks the server which payment mode applies, then goes to a
 * third-party selector, a web view, or the official order path. Once a store purchase exists,
 * requestPayReceipt sends its receipt for verification; a verified receipt is consumed, reported
 * to the SDK agent and tracked. A failed receipt is either offered for manual retry in a dialog or
 * put in failReceiptList, which checkFaildReceipt drains one receipt at a time on a timer whose
 * delay grows with failReceiptCount. A successful verification resets that count and restarts the
 * drain. requestGetOrder separately polls an order's status and reports payment outside the store.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.model.PaymentReceipt;
import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzcommon.utils.DeviceUtil;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.R;
import com.sytavel.sdk.SDKApi;
import com.sytavel.sdk.view.SdkWebView;
import com.sytavel.sdk.view.WheelLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayController extends BaseController {
    private static PayController instance;

    /**
     * Receipts whose verification failed, in the order they are retried; each scheduled retry
     * removes one from the front.
     */
    private ArrayList<PaymentReceipt> failReceiptList = new ArrayList<>();
    /**
     * Number of retries scheduled since the last reset; sets the next delay to 30 seconds times
     * this value and caps the retries.
     */
    private int failReceiptCount = 0;



    /**
     * Constructing a controller registers it as the SDK agent's activity callback and makes it the
     * instance returned by getInstance; the most recently built one wins.
     */
    public PayController() {
        SDKAgent.getInstance().setActivityCallback(this);
        instance = this;
    }
    /**
     * Returns null until a PayController has been constructed.
     */
    public static PayController getInstance() {
        return instance;
    }

    /**
     * Asks the server for the payment mode of this payment. It stores the returned discount, mode
     * and points on the Payment object, then picks a path from the "official" field.
     */
    public void requestPayMode(final Activity activity, final Payment data) {
        mActivity = activity;
        WheelLoading.getInstance().show(activity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameId", getUserInfo().gameId);
        params.put("level", data.getLevel());
        params.put("ssid", DeviceUtil.getWifiSSID(activity));
        params.put("channel", getUserInfo().channel);
        HZTrack.getInstance().trackEvent("hz_pay_start");
        HZTrack.getInstance().trackEvent("hz_pay_start_value");
        HZTrack.getInstance().trackEvent("hz_pay_start_times");
        httpPost(SDKApi.getApiUrl() + "mode", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject jsonData) throws Exception {
                WheelLoading.getInstance().dismiss();
                if (jsonData == null) {
                    networkFail(activity);
                    return;
                }
                if (jsonData.getInt("code") == 0) {
                    String isOfficial = jsonData.getString("official");
                    String paymentMode = jsonData.getString("mode");
                    String discount = jsonData.getString("discount");
                    long points = jsonData.getLong("points");
                    data.setDiscount(discount);
                    data.setMode(paymentMode);
                    data.setPoints(points);
                    // Product type 1 always takes the official order path, whatever the server
                    // returned.
                    if (data.getProductType() == 1) {
                        isOfficial = "0";
                    }
                    // "2" goes to onOtherSelect, "1" opens the payment in an SdkWebView, and any
                    // other value, including one forced above, goes to requestOfficialPay.
                    if (isOfficial.equals("2")) {
                        onOtherSelect(activity, data);
                    } else if (isOfficial.equals("1")){
                        SdkWebView sdkWebView = new SdkWebView(mActivity);
                        sdkWebView.loadPay(data);
                    } else{
                        requestOfficialPay(activity, data);
                    }
                } else {
                    toastSdkMsg(activity, jsonData.getString("msg"));
                    onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, jsonData.getString("msg"));
                }
            }
        });
    }

    /**
     * Creates an order on the server and, on code 0, stores the returned token and order number on
     * the Payment before calling officialPay. The returned true only means the request was
     * started; the outcome arrives in the callback.
     */
    public boolean requestOfficialPay(final Activity activity, final Payment data) {
        mActivity = activity;
        WheelLoading.getInstance().show(activity);
        // Calls HttpUtil.httpPost directly with the token data from HZData rather than the
        // inherited httpPost.
        HttpUtil.httpPost(SDKApi.getApiUrl() + "pay", HZData.getInstance().getTokenData(), this.getPayParams(data), new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject jsonData) throws Exception {
                WheelLoading.getInstance().dismiss();
                if (jsonData == null) {
                    networkFail(activity);
                    return;
                }
                if (jsonData.getInt("code") == 0) {
                    data.setToten(jsonData.getString("token"));
                    data.setOrderNo(jsonData.getString("orderNo"));
                    officialPay(activity, data);
                } else {
                    toastSdkMsg(activity, jsonData.getString("msg"));
                    onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, jsonData.getString("msg"));
                }
            }
        });
        return true;
    }

    /**
     * Sends a store receipt to the URL and parameters it carries. isProgress true means a
     * user-facing attempt with the wheel, a success toast and a retry dialog; false means a silent
     * background retry started by checkFaildReceipt.
     */
    public void requestPayReceipt(final Activity activity,final PaymentReceipt data,Boolean isProgress) {
        mActivity = activity;
        if (isProgress) {
            WheelLoading.getInstance().show(activity);
        }
        HZSDKLog.d("请求验证订单号:"+data.getUrl());
        httpPost(data.getUrl(), data.getParams(), new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject jsonData) throws Exception {

                if (isProgress) {
                    WheelLoading.getInstance().dismiss();
                }
                // A null reply is handled like a rejected one and goes to the failure branch.
                if (jsonData != null && jsonData.getInt("code") == 0) {
                    HZSDKLog.d("SytavelSdkLog-----订单验证成功 "+jsonData.getString("msg"));
                    // Replies may nest their fields in a "data" object; if present, productId and
                    // amount are read from it instead of the top level.
                    if(jsonData.has("data")){
                        jsonData = jsonData.getJSONObject("data");
                    }

                    String productId = jsonData.getString("productId");
                    int amount = jsonData.getInt("amount");
                    // The receipt is consumed only after the server has verified it.
                    officialPayConsume(data);
                    if (isProgress) {
                        ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "pay_success"));
                    }
                    SDKAgent.getInstance().onPaySuccess(productId);
                    // A zero or negative amount still reports success to the agent but is not
                    // tracked as a purchase.
                    if (amount >0){
                        PaymentSuccess paymentInfo = new PaymentSuccess();
                        paymentInfo.setProductId(productId);
                        paymentInfo.setAmount(amount);
                        HZTrack.getInstance().trackPurchase(paymentInfo);
                    }
                    // A success resets the backoff, so the next queued receipt is retried without
                    // delay.
                    PayController.this.failReceiptCount = 0;
                    checkFaildReceipt();


                } else {
                        // User-facing failures get a non-cancelable dialog: retry repeats this
                        // call with progress, and cancel queues the receipt for background retries
                        // starting with no delay. Background failures go straight back into the
                        // queue, keeping the current count, so each further attempt waits longer.
                        if (isProgress) {
                            final AlertDialog.Builder receiptDialog = new AlertDialog.Builder(activity);
                            receiptDialog.setCancelable(false);
                            receiptDialog.setTitle(activity.getString(R.string.receipt1));
                            receiptDialog.setMessage(activity.getString(R.string.receipt2));
                            receiptDialog.setPositiveButton(activity.getString(R.string.receipt3), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WheelLoading.getInstance().show(activity);
                                    requestPayReceipt(activity,data,true);
                                }
                            });
                            receiptDialog.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PayController.this.failReceiptList.add(data);
                                    PayController.this.failReceiptCount = 0;
                                    checkFaildReceipt();
                                }
                            });
                            receiptDialog.show();
                        } else {
                            PayController.this.failReceiptList.add(data);
                            checkFaildReceipt();
                        }
                    // The SDK failure hook is notified for every failure, including each failed
                    // background retry.
                    onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_VERIFIED_FAILED, "订单验证失败");
                }
            }
        });
    }

    /**
     * Checks an order's status on the server. Any outcome except code 0 with status 2 or 3 is
     * ignored silently; those two statuses report the amount to the agent and track it as a
     * non-store purchase.
     */
    public void requestGetOrder(final String productId, String orderId) {
        HZSDKLog.d("查询订单:"+orderId);
        httpGet(SDKApi.getApiUrl() + "order/"+orderId, null, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject data) throws Exception {
                if (data == null) {
                    return;
                }
                if (data.getInt("code") == 0) {
                    int status = data.getInt("status");
                    if (status == 2 || status == 3) {
                        int amount = data.getInt("amount");
                        SDKAgent.getInstance().onPaySuccess2(productId,amount);
                        PaymentSuccess paymentInfo = new PaymentSuccess();
                        paymentInfo.setProductId(productId);
                        paymentInfo.setAmount(amount);
                        HZTrack.getInstance().trackOtherPurchase(paymentInfo);
                    }
                }
            }
        });
    }


    public void onOtherSelect(Activity activity, Payment data) {

    }

    public void officialPay(Activity activity, Payment data) {

    }

    public void officialPayConsume(PaymentReceipt data) {

    }

    public void queryPurchasesInApp() {

    }

    /**
     * Builds the order parameters for the "pay" request from the payment and the shared game id
     * and channel.
     */
    public Map<String, Object> getPayParams(Payment data) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameId", getUserInfo().gameId);
        params.put("server", data.getServer());
        params.put("roleId", data.getRoleId());
        params.put("rolename", data.getRolename());
        params.put("level", data.getLevel());
        params.put("outOrderNo", data.getOutOrderNo());
        params.put("amount", data.getAmount());
        params.put("productId", data.getProductId());
        params.put("channel", getUserInfo().channel);
        return params;
    }

    /**
     * Schedules one retry of the oldest failed receipt, if any, and advances the backoff count.
     */
    private void checkFaildReceipt(){
        if (this.failReceiptList.isEmpty()){
            return;
        }
        HZSDKLog.d("验证订单失败:"+failReceiptCount);
        // Caps attempts at eight per queued receipt. With one receipt, counts 0 through 7 schedule
        // retries at 0, 30, 60 … 210 seconds; when it fails again at count 8 it stays in the list
        // until a success resets the count.
        if (failReceiptCount >= 8 * failReceiptList.size()){
            return;
        }
        // The receipt leaves the list now; a failed retry adds it back at the end through
        // requestPayReceipt.
        final PaymentReceipt paymentReceipt = this.failReceiptList.remove(0);

        final Timer timer = new Timer();
        // A new Timer per retry that cancels itself when it fires; the delay uses the count before
        // the increment below, so the first retry after a reset runs immediately.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                requestPayReceipt(PayController.this.mActivity,paymentReceipt,false);
            }
        }, 30000 * failReceiptCount );
        failReceiptCount++;
    }



}
