/*
 * Starts VK authorization and turns its outcome into a login or bind request to LoginController.
 * login and bind store the activity, the callback and the bind flag in fields, because VK answers
 * through onActivityResult, which passes the result on to vkAuthCallback. That callback reads the
 * fields, issues the request and clears mRequestCallback, so a later result cannot answer the same
 * caller twice. If VK does not handle a result, the pending callback is failed and cleared
 * instead.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;
import android.content.Intent;

import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;
import com.vk.api.sdk.utils.VKUtils;

import java.util.Arrays;

public class VKController extends BaseController {
    private static VKController sInstance;
    private RequestCallback mRequestCallback;
    private Boolean isBind;


    public VKController() {
        SDKAgent.getInstance().setActivityCallback(this);
    }

    public static VKController getInstance() {
        if (sInstance == null) {
            synchronized (VKController.class) {
                if (sInstance == null) {
                    sInstance = new VKController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only bind checks support here; plain login skips that check.
     */
    public void bind(Activity activity, RequestCallback requestCallback) {
        this.mRequestCallback = requestCallback;
        this.mActivity = activity;
        if (!isSupport()) {
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "not_supported"));
            requestCallback.onFaild();
            return;
        }
        if (mRequestCallback != null) {
            login(activity, requestCallback, Boolean.TRUE);
        } else {
            if (mRequestCallback != null)
                mRequestCallback.onFaild();
        }
    }

    public boolean isSupport() {
        return ClassUtil.classIsExist("com.huawei.hms.support.account.AccountAuthManager");
    }

    public void login(Activity mActivity, RequestCallback requestCallback) {
        login(mActivity, requestCallback, Boolean.FALSE);
    }

    /**
     * The fields must be set before VK.login, because the answer arrives later through
     * onActivityResult and vkAuthCallback reads them then.
     */
    public void login(Activity mActivity, RequestCallback requestCallback, Boolean isBind) {
        this.mActivity = mActivity;
        this.isBind = isBind;
        this.mRequestCallback = requestCallback;
        VKUtils.getCertificateFingerprint(mActivity, mActivity.getPackageName());
        // Requests the wall and email scopes. When an email comes back, it is used as the display
        // name.
        VK.login(mActivity, Arrays.asList(VKScope.WALL, VKScope.EMAIL));
    }


    /**
     * VK登录
     */
    VKAuthCallback vkAuthCallback = new VKAuthCallback() {
        @Override
        public void onLogin(VKAccessToken token) {
            // The account id is the VK user id with a VK_ prefix, so user 12345 becomes VK_12345.
            // The same id also serves as the name when no email is returned.
            String uuid = "VK_" + token.getUserId();
            String userName = token.getEmail();
            if (userName == null) userName = uuid;
            // Unboxes the flag that login stored.
            if (isBind) {
                LoginController.getInstance().requestBindWithType(mActivity, UserAccount.UserAccountType.VK, uuid, userName, mRequestCallback);
            } else {
                LoginController.getInstance().requestLoginWithType(mActivity, UserAccount.UserAccountType.VK, uuid, userName, mRequestCallback);
            }
            // Cleared after it is handed to LoginController, so a stray later result finds no
            // callback to fail.
            mRequestCallback = null;
            HZSDKLog.d("VK登录成功 name:" + uuid);
        }

        @Override
        public void onLoginFailed(VKAuthException authException) {
            String errorMessage = "VK登录失败:" + authException.getMessage();
            HZSDKLog.d(errorMessage);
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "faild_login"));
            if (mRequestCallback != null)
                mRequestCallback.onFaild();
            mRequestCallback = null;
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When support is missing, the result goes only to the base class.
        if (!isSupport()) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // A null intent, or one that VK does not handle, counts as a failed login for whatever
        // request is pending. When VK does handle it, vkAuthCallback has already settled and
        // cleared the callback.
        if (data == null || !VK.onActivityResult(requestCode, resultCode, data, vkAuthCallback)) {
            super.onActivityResult(requestCode, resultCode, data);
            if (mRequestCallback != null)
                mRequestCallback.onFaild();  //上报失败
            mRequestCallback = null;
        }
    }


}
