package com.sytavel.sdk.view.webkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;

public class SdkWebViewClient extends WebViewClient {
    public Activity mActivity;
    public WebView mWebView;
    public String packageName;

    public SdkWebViewClient(Activity activity, WebView webView) {
        mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * 非 http/https 链接（例如跳转到google play、支付宝钱包或微信支付等外部应用）在这里交给系统处理
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            // Returning false lets the WebView load the URL itself.
            return false;
        }
        handleIntent(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    private void handleCatch(Exception e) {
        if (packageName != null) {
            toGooglePaly(packageName);
        } else {
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "pay_client_tips"));
        }
    }

    /**
     * Tries the market: scheme first and falls back to the store's web page if no app handles it.
     */
    private void toGooglePaly(String packageName) {
        try {
            Uri marketUri = Uri
                    .parse("market://details?id=" + packageName);

            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    marketUri);
            mActivity
                    .startActivity(marketIntent);
        } catch (ActivityNotFoundException anfe) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id="
                            + packageName));
            mActivity.startActivity(marketIntent);

        }
    }

    private void handleIntent(String url) {
        try {
            Intent intent;
            packageName = null;

            if (url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, only the action, data, categories and
                // package taken from the URL decide which app opens.
                intent.setComponent(null);
                intent.setSelector(null);
                packageName = intent.getPackage();
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            mActivity.startActivity(intent);
        } catch (Exception e) {
            handleCatch(e);
        }
    }

    /**
     * webView 的渲染进程崩溃时回调；在这里移除并销毁该 WebView，避免应用跟着崩溃。
     */
    @Override
    public boolean onRenderProcessGone(final WebView view, RenderProcessGoneDetail detail) {
        Log.e("SDKWebView", "web content rendering process killed - resetting WebView: " + view.hashCode());
        try {
            // Removes the dead view from its parent before destroying it; any exception is
            // ignored, and true is still returned.
            ViewGroup vg = (ViewGroup) view.getParent();
            vg.removeView(view);
            view.destroy();
        } catch (Exception e) {
        }

        return true; // We handled the rendering process loss
    }
}
