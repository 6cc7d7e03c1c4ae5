/*
 * Shows a WebView inside an overlay window with a title and a close icon. loadUrl sets the title
 * and hands the page host to the chrome client before loading. loadPay builds a payment query from
 * the base user and role parameters, overrides them with the payment's values and loads the
 * pay-center page. Activity result, permission, resume and leave-hint events are passed on to the
 * chrome client. Closing, from the icon or the chrome client's close callback, first asks for the
 * order if a payment page recorded an order number, then notifies the optional callback, destroys
 * the WebView and removes the window.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.base.IWebViewCallback;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.sdk.controller.PayController;
import com.sytavel.sdk.view.webkit.SdkWebChromeClient;
import com.sytavel.sdk.view.webkit.SdkWebViewClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SdkWebView extends BaseView {
    private ImageView closeBtn;
    private TextView nameText;
    private ProgressBar mProgressBar;
    private WebView webView;
    /**
     * Created in initWebView. loadUrl and every forwarded lifecycle method dereference it, so they
     * rely on construction having finished.
     */
    private SdkWebChromeClient mWebChromeClient;
    private SdkWebViewClient mWebViewClient;
    private IWebViewCallback mWebViewCallback;
    /**
     * Set only by loadPay. While it is non-null, removeAllWindow may request the order the chrome
     * client recorded.
     */
    private Payment mPaymentData;

    /**
     * initView must precede initWebView, because initWebView configures the webView and progress
     * bar looked up there.
     */
    public SdkWebView(Activity activity, IWebViewCallback webViewCallback) {
        super(activity);
        mWebViewCallback = webViewCallback;
        initView();
        initWebView();
    }

    /**
     * Leaves mWebViewCallback null, so closing notifies no one.
     */
    public SdkWebView(Activity activity) {
        super(activity);
        initView();
        initWebView();
    }

    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_webview"), null);
        webView = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "webView"));
        closeBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_close"));
        nameText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "text_name"));
        mProgressBar = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "progressBar"));
        // The icon goes through removeAllWindow, so the order request and WebView teardown also
        // run on a manual close.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllWindow();
            }
        });
        wmParams.windowAnimations = android.R.style.Animation_Translucent;
        try {
            if (wManager != null && wmParams != null && baseView != null) {
                wManager.addView(baseView, wmParams); //创建View
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        WebSettings setting = webView.getSettings();
        // JavaScript, DOM storage and a database under the files directory are turned on. Pages
        // may also open windows by script.
        setting.setSupportMultipleWindows(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setAllowFileAccess(true);
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        setting.setDatabaseEnabled(true);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        setting.setDatabasePath(mActivity.getFilesDir().getAbsolutePath() + "/hzsdkwebcache");
        setting.setDomStorageEnabled(true);
        // The chrome client gets the WebView and progress bar, and its OnClose lets page-side
        // logic close the whole overlay.
        mWebChromeClient = new SdkWebChromeClient(mActivity, webView, mProgressBar, new SdkWebChromeClient.OnWebListener() {
            @Override
            public void OnClose() {
                removeAllWindow();
            }
        });
        mWebViewClient = new SdkWebViewClient(mActivity, webView);
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);
    }

    /**
     * String values are URL-encoded as UTF-8, with a null token or login name turning into an
     * empty string. A missing GameRole is replaced by one with 0 or empty fields, so the role keys
     * always exist. Any exception is swallowed and the map comes back holding only the keys put
     * before it. level and rolename repeat roleLevel and roleName under other keys.
     */
    public Map<String, Object> getUrlBaseParams() {
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("channel", getUserInfo().channel);
            params.put("gameId", HZData.getInstance().getUserInfo().gameId);
            params.put("token", URLEncoder.encode(Objects.toString(HZData.getInstance().getTokenData(), ""), "utf-8"));
            params.put("userId", getUserInfo().userId);
            params.put("currency", getUserInfo().currency);
            params.put("lang", getUserInfo().lang);
            params.put("gameName", URLEncoder.encode(getUserInfo().gameName, "utf-8"));
            params.put("userName", URLEncoder.encode(Objects.toString(getUserInfo().loginUserName, ""), "utf-8"));
            UserAccount lastAccount = UserAccountUtil.getLastUserAccount(mActivity);
            params.put("password", URLEncoder.encode(lastAccount == null ? "" : lastAccount.getPassWord()));
            GameRole role = HZData.getInstance().getGameRole();
            if (role == null) {
                role = new GameRole();
                role.setLevel(0L);
                role.setRoleId(0L);
                role.setRolename("");
                role.setServer("");
                role.setVip(0);
            }
            params.put("serId", URLEncoder.encode(role.getServer(), "utf-8"));
            params.put("roleId", role.getRoleId());
            params.put("roleName", URLEncoder.encode(role.getRolename(), "utf-8"));
            params.put("roleLevel", role.getLevel());
            params.put("roleVip", role.getVip());

            params.put("level", role.getLevel());
            params.put("rolename", URLEncoder.encode(role.getRolename(), "utf-8"));
        } catch (Exception e) {

        }
        return params;
    }

    /**
     * The base parameters are built first, and then serId, roleId, roleName and roleLevel are
     * overwritten with the payment's own values. For example, a payment for server "s2" replaces
     * the server taken from the current GameRole. An exception skips loading entirely, but
     * mPaymentData is already set by then. isTest decides which pay endpoint is used.
     */
    public void loadPay(Payment paymentData) {
        mPaymentData = paymentData;
        try {
            Map<String, Object> payParams = getUrlBaseParams();
            payParams.put("serId", URLEncoder.encode(Objects.toString(paymentData.getServer(), ""), "utf-8"));
            payParams.put("roleId", paymentData.getRoleId());
            payParams.put("roleName", URLEncoder.encode(Objects.toString(paymentData.getRolename(), ""), "utf-8"));
            payParams.put("roleLevel", paymentData.getLevel());
            payParams.put("amount", paymentData.getAmount());
            payParams.put("mode", URLEncoder.encode(paymentData.getMode(), "utf-8"));
            payParams.put("discount", URLEncoder.encode(paymentData.getDiscount(), "utf-8"));
            payParams.put("productId", paymentData.getProductId());
            payParams.put("outOrderNo", URLEncoder.encode(Objects.toString(paymentData.getOutOrderNo(), ""), "utf-8"));
            payParams.put("points", paymentData.getPoints());
            String url = HZPlatform.getInstance().isTest ? "http://192.168.0.202:8080/hzsdk/payCenter/pay" :
                    "https://service.example/hzsdk/payCenter/pay";
            loadUrl(HttpUtil.getGetUrl(url, payParams), ResourceHelper.getStringById(mActivity, "online_kf"));
        } catch (Exception e) {

        }
    }

    public void loadUrl(String url, String name) {
        // The query may carry the token and password, so only the part before it is logged
        int queryStart = url == null ? -1 : url.indexOf('?');
        HZSDKLog.d(queryStart < 0 ? url : url.substring(0, queryStart));
        nameText.setText(name);
        // The chrome client is given the page host before loading starts.
        mWebChromeClient.pageHost = Uri.parse(url).getHost();
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        mWebChromeClient.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebChromeClient.onResume();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        mWebChromeClient.onUserLeaveHint();
    }

    /**
     * An order is requested only for a pay page whose recorded order number is non-empty and not
     * the literal "false". Then the callback fires, the WebView is emptied and destroyed, and the
     * window is removed last.
     */
    @Override
    public void removeAllWindow() {
        if (mPaymentData != null) {
            String orderNo = mWebChromeClient.zfOrderNo;
            if (!SdkUtil.isNullOrEmpty(orderNo) && !"false".equals(orderNo)) {
                PayController.getInstance().requestGetOrder(mPaymentData.getProductId(), orderNo);
            }
        }
        if (mWebViewCallback != null) {
            mWebViewCallback.onClose();
        }
        webView.removeAllViews();
        webView.destroy();
        super.removeAllWindow();
    }
}
