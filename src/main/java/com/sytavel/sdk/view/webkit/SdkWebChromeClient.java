/*
 * Acts as the JavaScript bridge for an SDK web page. The page sends commands through prompt()
 * dialogs, and onJsPrompt dispatches each one by message name, with defaultValue as its argument.
 * Answers go back either as the prompt's return value or later through callJS, which loads a
 * javascript: URL into mWebView. The client also drives the progress bar, sends new-window
 * requests into the same WebView, and runs the image file-chooser flow. The hosting Activity must
 * forward onResume, onUserLeaveHint, onRequestPermissionResult and onActivityResult here, because
 * the rating-task timing, the storage permission request and the delivery of picked images all
 * finish in those calls.
 */
package com.sytavel.sdk.view.webkit;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sytavel.hzcommon.base.IAdsCallBack;
import com.sytavel.hzcommon.base.ICallBack;
import com.sytavel.hzcommon.base.IReviewHandler;
import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.base.IWebViewCallback;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.PermissionsUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.SysShareUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.plugin.HZAds;
import com.sytavel.hzplatform.plugin.HZReview;
import com.sytavel.hzplatform.plugin.HZShare;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.SDKFee;
import com.sytavel.sdk.controller.AppController;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.IdCardController;
import com.sytavel.sdk.controller.login.FaceBookController;
import com.sytavel.sdk.controller.login.GoogleController;
import com.sytavel.sdk.controller.login.HuaweiController;
import com.sytavel.sdk.controller.login.TwitterController;
import com.sytavel.sdk.controller.login.VKController;
import com.sytavel.sdk.view.SdkWebView;
import com.sytavel.sdk.view.WheelLoading;

import org.json.JSONObject;

public class SdkWebChromeClient extends WebChromeClient {
    /**
     * Request code for the storage permission that is requested before the image picker opens;
     * onRequestPermissionResult acts only on this code.
     */
    public static final int REQUEST_CODE_ADDRESS = 101;
    private OnWebListener onWebListener;
    public Activity mActivity;
    public WebView mWebView;
    private String rateUrl;
    private ProgressBar mProgressBar;
    /**
     * Order number most recently sent by the page through the zfOrderNo prompt; it starts empty.
     */
    public String zfOrderNo = "";
    /** Host of the page the SDK loaded; prompts from pages on other hosts are refused. */
    public String pageHost;
    /**
     * isLeave is set whenever the user leaves. isTaskLeave is set only when giftTaskRate opened
     * rateUrl. onResume reports the elapsed time only when both are true.
     */
    private Boolean isLeave = false;
    private Boolean isTaskLeave = false;
    /**
     * Pending callback from onShowFileChooser, while the openFileChooser overloads use
     * uploadMessage; each is set to null after it receives a value, so it is answered at most
     * once.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code for the picker Activity; onActivityResult treats a result with any other code
     * as a failed pick.
     */
    public final static int FILE_CHOOSER_RESULT_CODE = 10000;
    private ValueCallback<Uri> uploadMessage;

    public SdkWebChromeClient(Activity activity, WebView webView, ProgressBar progressBar, OnWebListener listener) {
        this.mActivity = activity;
        this.mWebView = webView;
        this.onWebListener = listener;
        this.mProgressBar = progressBar;
    }

    /**
     * Passes the time away, in milliseconds, to the page's giftRateTaskCheck, but only after a
     * rating-task leave; for example, leaving at 1000000 and returning at 1030000 passes 30000.
     * Both flags are reset only on that path, so after a plain leave isLeave stays true.
     */
    public void onResume() {
        if (isLeave) {
            long leaveTime = UserDefaultsUtil.getInstance().getLong("leaveTime", 0);
            long resumeTime = System.currentTimeMillis();
            HZSDKLog.d("leaveTime  == " + UserDefaultsUtil.getInstance().getLong("leaveTime", 0));
            HZSDKLog.d("resumeTime  == " + resumeTime);
            if (isTaskLeave) {
                isTaskLeave = isLeave = false;
                long time = (resumeTime - leaveTime);
                callJS("giftRateTaskCheck", time);
            }
        }
    }

    /**
     * Marks the user as gone and saves the current time under leaveTime for onResume to read back.
     */
    public void onUserLeaveHint() {
        isLeave = true;
        UserDefaultsUtil.getInstance().savaLong("leaveTime", System.currentTimeMillis());
    }

    /**
     * Only the first grant result is checked. If it is granted and WRITE_EXTERNAL_STORAGE was
     * among the requested permissions, the picker opens. Otherwise a toast appears and the pending
     * file callback gets null, so the page's chooser is not left waiting.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ADDRESS) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openImageChooserActivityIntent();
                        break;
                    }
                }
            } else {
                ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "photo_fail_tips"));
                openImageFaild();

            }
        }
    }

    /**
     * Flags the leave as a rating task before opening rateUrl, so the next onResume reports the
     * elapsed time.
     */
    private void giftTaskRate() {
        isTaskLeave = true;
        SdkUtil.openUrl(mActivity, rateUrl);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar hides at 100; any lower value shows it again if it was hidden, so a new load
        // after a finished one brings the bar back.
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * WebChromeClient 可以处理JS的对话框、网站图标、网站title、加载进度 WebViewClient 帮助WebView处理各种通知、请求事件的
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // If pageHost or url is null, or the hosts differ, the prompt is cancelled, and returning
        // true keeps WebView from showing a dialog.
        if (pageHost == null || url == null || !pageHost.equals(Uri.parse(url).getHost())) {
            result.cancel();
            return true;
        }
        // res becomes the prompt's return value to the page; commands that never set it answer
        // with an empty string.
        String res = "";
        switch (message) {
            case "close":
            case "backGame":
                onWebListener.OnClose();
                break;
            case "getSdkVersion":
                // This version string is returned to the page as it stands.
                res = "20";
                break;
            // Asynchronous commands like this one confirm at once: "success" if the JSON parsed
            // and the call started without throwing, "fail" otherwise. The real result arrives
            // later through createFeeLinkCallBack, with an empty string on failure. Confirming in
            // finally and then returning early keeps the prompt from being confirmed a second time
            // at the end.
            case "createFeeLink":
                try {
                    JSONObject jsonObject = new JSONObject(defaultValue);
                    SDKFee.getInstance().createLink(jsonObject.getString("link"), jsonObject.getString("domainUri")
                            , jsonObject.getString("androidPackageName"), jsonObject.getString("iosPackageName")
                            , new ICallBack() {
                                @Override
                                public void onFailure(String s) {
                                    callJS("createFeeLinkCallBack", "");
                                }

                                @Override
                                public void onSuccess(String data) {
                                    callJS("createFeeLinkCallBack", data);
                                }
                            });
                    res = "success";
                } catch (Exception e) {
                    res = "fail";
                } finally {
                    result.confirm(res);
                }
                return true;
            case "updateTheme":
                if (!SdkUtil.isNullOrEmpty(defaultValue)) {
                    AppController.getInstance().setAppTheme(mActivity, defaultValue, true);
                }
                break;
            case "updateLang":
                if (!SdkUtil.isNullOrEmpty(defaultValue)) {
                    AppController.getInstance().setAppLanguage(mActivity, defaultValue);
                    SDKAgent.getInstance().onUpdateLanguage(defaultValue);
                }
                break;
            case "changPassword":
                // Copies the last stored account with defaultValue as the new password and every
                // other field unchanged, so a stored last account must exist.
                if (!SdkUtil.isNullOrEmpty(defaultValue)) {
                    UserAccount oldUserAccount = UserAccountUtil.getLastUserAccount(mActivity);
                    UserAccount newUserAccount = new UserAccount(oldUserAccount.getAccountType(), oldUserAccount.getUserName(), defaultValue, oldUserAccount.getThirdName(), oldUserAccount.getToken());
                    UserAccountUtil.updatePWD(mActivity, oldUserAccount, newUserAccount);
                }
                break;
            case "openWebView":
                openWebView(defaultValue);
                break;
            case "zfOrderNo":
                zfOrderNo = defaultValue;
                HZSDKLog.d("支付订单号:" + zfOrderNo);
                break;
            case "checkVNIDCard":
                // Every listed key must be present, or getString throws and the page gets "fail".
                // A successful request closes the web page; on failure nothing happens.
                try {
                    JSONObject jsonObject = new JSONObject(defaultValue);
                    IdCardController.getInstance().requestIdCardVN(mActivity, jsonObject.getString("fullname")
                            , jsonObject.getString("birthday")
                            , jsonObject.getString("province")
                            , jsonObject.getString("country")
                            , jsonObject.getString("address")
                            , jsonObject.getString("gender")
                            , jsonObject.getString("peopleId")
                            , jsonObject.getString("peopleId_place_get")
                            , jsonObject.getString("peopleId_date_get")
                            , new BaseController.RequestCallback() {
                                @Override
                                public void onSuccess() {
                                    onWebListener.OnClose();
                                }

                                @Override
                                public void onFaild() {

                                }
                            });
                    res = "success";
                } catch (Exception e) {
                    res = "fail";
                } finally {
                    result.confirm(res);
                }
                return true;
            case "giftTaskRate":
                // The next onResume after this leave reports the time spent away through
                // giftRateTaskCheck.
                rateUrl = defaultValue;
                giftTaskRate();
                break;
            case "giftTaskRateView":
                res = "success";
                rateUrl = defaultValue;
                // Asks for an in-app review and maps each of its three outcomes to a page action;
                // onGotoStore reuses the rating-task timing flow, with defaultValue already stored
                // as rateUrl.
                HZReview.getInstance().review(new IReviewHandler() {
                    @Override
                    public void onReviewCheck() {
                        ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "review_tips"), Gravity.CENTER, 0, Gravity.BOTTOM);
                        callJS("giftRateTaskReViewShowGet");
                    }

                    @Override
                    public void onReviewSuccess() {
                        callJS("callShowGiftCode");
                    }

                    @Override
                    public void onGotoStore() {
                        giftTaskRate();
                    }
                });
                break;
            case "goShareTask":
                // Maps the JSON fields name, text, icon and url to the share title, text, image
                // and link; the page's finishTask runs only when the share reports success.
                try {
                    ShareParams shareParam = new ShareParams();
                    JSONObject jsonObject = new JSONObject(defaultValue);

                    shareParam.setTitle(jsonObject.getString("name"));
                    shareParam.setText(jsonObject.getString("text"));
                    shareParam.setImgUrl(jsonObject.getString("icon"));
                    shareParam.setUrl(jsonObject.getString("url"));
                    HZShare.getInstance().share(shareParam, new IShareCallBack() {
                        @Override
                        public void onShareResult(boolean isSuccess) {
                            if (isSuccess) {
                                SdkWebChromeClient.this.callJS("finishTask");
                            }
                        }
                    });
                    res = "success";
                } catch (Exception e) {
                    res = "fail";
                } finally {
                    result.confirm(res);
                }
                return true;
            case "systemShare":
                SysShareUtil.shareText(mActivity, defaultValue, "");
                break;
            case "analytics":
                HZTrack.getInstance().trackEvent(defaultValue);
                break;
            case "videoAds":
                // finishTask is called only when a reward is granted; the ad opening does nothing
                // here.
                HZAds.getInstance().showRewardVideo(new IAdsCallBack() {
                    @Override
                    public void onRewarded() {
                        SdkWebChromeClient.this.callJS("finishTask");
                    }

                    @Override
                    public void onOpen() {

                    }
                });
                break;
            case "switchAccount":
                // Closes the web page before asking the SDK agent to switch accounts.
                onWebListener.OnClose();
                SDKAgent.getInstance().onSwitchAccount();
                break;
            case "openUrl":
                SdkUtil.openUrl(mActivity, defaultValue);
                break;
            case "bindOpen":
                // The spinner shown here is closed by either bind callback, and a successful bind
                // makes the page call refresh.
                res = "success";
                WheelLoading.getInstance().show(mActivity);
                BaseController.RequestCallback requestCallback = new BaseController.RequestCallback() {
                    @Override
                    public void onSuccess() {
                        WheelLoading.getInstance().dismiss();
                        callJS("refresh");

                    }

                    @Override
                    public void onFaild() {
                        WheelLoading.getInstance().dismiss();

                    }
                };
                // defaultValue holds the ordinal of a UserAccount.UserAccountType, and each
                // ordinal selects the bind of the matching login controller.
                int type = Integer.valueOf(defaultValue);
                if (type == UserAccount.UserAccountType.FACEBOOK.ordinal()) {
                    FaceBookController.getInstance().bind(mActivity, requestCallback);
                } else if (type == UserAccount.UserAccountType.HUAWEI.ordinal()) {
                    HuaweiController.getInstance().bind(mActivity, requestCallback);
                } else if (type == UserAccount.UserAccountType.GOOGLE.ordinal()) {
                    GoogleController.getInstance().bind(mActivity, requestCallback);
                }else if (type == UserAccount.UserAccountType.TWITTER.ordinal()) {
                    TwitterController.getInstance().bind(mActivity, requestCallback);
                }else if (type == UserAccount.UserAccountType.VK.ordinal()) {
                    VKController.getInstance().bind(mActivity, requestCallback);
                }
                break;
        }
        // Common exit for synchronous commands and unknown messages: the prompt is confirmed with
        // res.
        result.confirm(res);
        return true;
    }

    /**
     * Expects JSON with url and func. It opens a new SdkWebView on url and, when that view closes,
     * calls func in this page if func is not empty. Malformed JSON or a missing key makes it do
     * nothing.
     */
    private void openWebView(String defaultValue) {
        try {
            JSONObject jsonObject = new JSONObject(defaultValue);
            String url = jsonObject.getString("url");
            String func = jsonObject.getString("func");
            SdkWebView sdkWebView = new SdkWebView(mActivity, new IWebViewCallback() {
                @Override
                public void onClose() {
                    if (!TextUtils.isEmpty(func)) {
                        callJS(func);
                    }
                }
            });
            sdkWebView.loadUrl(url, ResourceHelper.getStringById(mActivity, "online_kf"));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // 创建临时 WebView，把新窗口要打开的 URL 转给当前 WebView 加载
        WebView tmpwebview = new WebView(mActivity);
        tmpwebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;
            }
        });
        // The WebViewTransport carried by resultMsg must receive the new WebView and the message
        // must be sent, or the window request never completes.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(tmpwebview);
        resultMsg.sendToTarget();
        return true;
    }

    /**
     * @param methodName JS的方法名
     * @param params     要传递给JS的参数
     */
    public void callJS(String methodName, Object... params) {
        // Builds javascript:name('a','b'), turning each argument into a string and wrapping it in
        // single quotes, or name() when there are no params; for example,
        // callJS("giftRateTaskCheck", 30000L) loads javascript:giftRateTaskCheck('30000').
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("javascript:");
        stringBuilder.append(methodName);
        stringBuilder.append("(");
        for (int i = 0; i < params.length; i++) {
            stringBuilder.append("'");
            stringBuilder.append(params[i].toString());
            stringBuilder.append("'");
            if (i < params.length - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append(")");
        mWebView.loadUrl(stringBuilder.toString());
    }

    private void openImageChooserActivity() {
        // When storage permission is missing it is requested first, and the picker then opens from
        // onRequestPermissionResult.
        if (!PermissionsUtil.hasPermissions(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsUtil.requestPermissions(mActivity, REQUEST_CODE_ADDRESS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            openImageChooserActivityIntent();
        }
    }

    private void openImageChooserActivityIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Limits the chooser to openable images; the result comes back to onActivityResult with
        // FILE_CHOOSER_RESULT_CODE.
        i.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.uploadMessageAboveL = filePathCallback;
        openImageChooserActivity();
        // Returning true tells WebView that this client has taken the callback and will answer it
        // later, even if only with null.
        return true;
    }

    /**
     * These overloads match older file-chooser signatures; each stores the single-Uri callback and
     * goes through the same picker flow.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.uploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.uploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        this.uploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    /**
     * Delivers the pick to whichever callback is pending, checking the array callback first. A
     * cancelled result or a missing intent gives null; a ClipData of three images gives a
     * three-item array; a data string replaces any such array with a one-item array. Any other
     * request code counts as a failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Result for the single-Uri callback: null when the pick was cancelled or no intent
            // came back.
            Uri result = ((intent == null) || (resultCode != Activity.RESULT_OK)) ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                Uri[] results = null;
                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                uploadMessageAboveL.onReceiveValue(results);
                uploadMessageAboveL = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            openImageFaild();
        }
    }

    /**
     * Answers the pending callback with null so the page can pick again; here the single-Uri
     * callback is checked first, the reverse of onActivityResult.
     */
    private void openImageFaild() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        } else if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Its OnClose is called for close, backGame and switchAccount, and after a successful ID card
     * check.
     */
    public interface OnWebListener {
        void OnClose();
    }
}
