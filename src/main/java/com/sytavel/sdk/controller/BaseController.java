/*
 * Shared base for the SDK controllers. It holds the activity they act on, reads the current user
 * from HZData, and wraps HttpUtil GET and POST calls. Both wrappers add the user's language as a
 * locale query parameter and send the token held in HZData. When a response carries a non-empty
 * token, they store it back in HZData before passing the response on, so the next request uses the
 * latest token. Failures are shown as toasts and reported through SDKAgent.onSdkFail.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.base.ActivityCallbackAdapter;
import com.sytavel.hzcommon.model.UserInfo;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseController extends ActivityCallbackAdapter {

    /**
     * Set by subclasses before use: SDKUser sets it in its constructor and IdCardController on
     * each request.
     */
    public Activity mActivity;

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        return HZData.getInstance().getUserInfo();
    }

    /**
     * Callback for requests that return no value.
     */
    public interface RequestCallback {
        void onSuccess();

        void onFaild();
    }

    /**
     * Callback for requests that return a string; its onSuccess may throw JSONException.
     */
    public interface RequestCallbackValue {
        void onSuccess(String value) throws JSONException;

        void onFaild();
    }

    public void httpGet(String url, Map<String, Object> params, final HttpUtil.Callback callback) {
        // The query string starts here, so url must not already contain a question mark. For
        // example, base + "save/k" becomes base + "save/k?locale=en" when lang is en.
        HttpUtil.httpGet(url + "?locale=" + getUserInfo().lang, HZData.getInstance().getTokenData(), params,
                new HttpUtil.Callback() {

                    @Override
                    public void onResponse(JSONObject object) throws Exception {
                        if (object != null) {
                            try {
                                // A response without a token field throws JSONException, which is
                                // caught so the response still reaches the caller.
                                String tokenData = object.getString("token");
                                if (!SdkUtil.isNullOrEmpty(tokenData)) {
                                    HZData.getInstance().setTokenData(tokenData);
                                }
                            } catch (JSONException e) {
                            }
                        }

                        // Runs for null responses too, so callers must treat null as a failed
                        // request.
                        callback.onResponse(object);
                    }
                });
    }

    public void httpPost(String url, Map<String, Object> params, final HttpUtil.Callback callback) {
        // Same locale suffix, token and token refresh as httpGet, sent as a POST.
        HttpUtil.httpPost(url + "?locale=" + getUserInfo().lang, HZData.getInstance().getTokenData(), params,
                new HttpUtil.Callback() {

                    @Override
                    public void onResponse(JSONObject object) throws Exception {
                        if (object != null) {
                            try {
                                String tokenData = object.getString("token");
                                if (!SdkUtil.isNullOrEmpty(tokenData)) {
                                    HZData.getInstance().setTokenData(tokenData);
                                }
                            } catch (JSONException e) {
                            }
                        }
                        callback.onResponse(object);
                    }
                });
    }

    /**
     * 网络连接失败
     */
    public void networkFail(Activity activity) {
        ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "network_fail"));
        // Reports the network error code to SDKAgent after the toast.
        onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_NETWORK, "网络链接失败");
    }

    public void onSdkFail(int code, String msg) {
        SDKAgent.getInstance().onSdkFail(code, msg);
    }

    /**
     * Toast一条消息
     */
    public void toastSdkMsg(Activity activity, String message) {
        ToastUtil.showToast(activity, message);
    }

}
