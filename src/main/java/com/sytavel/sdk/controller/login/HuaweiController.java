/*
 * Uses HMS account sign-in as an SDK login or bind. The three-argument login stores the mode,
 * activity and callback, builds an AccountAuthService that asks for an authorization code, and
 * starts its sign-in intent with request code 19001. bind and the two-argument login both pass
 * through it. When that result returns, onActivityResult parses it and sends the account's openId
 * and display name to LoginController as a bind or a login. A failure shows a toast and reports
 * onFaild.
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
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class HuaweiController extends BaseController {
    private static HuaweiController sInstance = null;
    /**
     * Used both to start the HMS sign-in activity and to match its result in onActivityResult.
     */
    public static final int HUAWEI_RC_SIGN_IN = 19001;
    private RequestCallback mRequestCallback;
    private Boolean isBind;

    public HuaweiController() {
        SDKAgent.getInstance().setActivityCallback(this);
    }

    public static HuaweiController getInstance() {
        if (sInstance == null) {
            synchronized (HuaweiController.class) {
                if (sInstance == null) {
                    sInstance = new HuaweiController();
                }
            }
        }
        return sInstance;
    }

    public void bind(Activity activity, RequestCallback mRequestCallback) {
        this.mRequestCallback = mRequestCallback;
        mActivity = activity;
        if (!isSupport()) {
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "not_supported"));
            mRequestCallback.onFaild();
            return;
        }
        // With a null callback, bind returns here without starting sign-in.
        if (HuaweiController.this.mRequestCallback == null) {
            if (HuaweiController.this.mRequestCallback != null) {
                HuaweiController.this.mRequestCallback.onFaild();
            }
            return;
        }
        // Delegates with isBind set to true, so the result goes to requestBindWithType.
        login(activity, mRequestCallback, true);
    }

    public boolean isSupport() {
        return ClassUtil.classIsExist("com.huawei.hms.support.account.AccountAuthManager");
    }

    public void login(Activity activity, RequestCallback mRequestCallback) {
        // Plain login is the three-argument form with bind mode off.
        login(activity, mRequestCallback, false);
    }

    /**
     * Stores mode, activity and callback before launching, because onActivityResult reads them
     * when the result arrives later.
     */
    public void login(Activity activity, RequestCallback mRequestCallback, Boolean isBind) {
        this.isBind = isBind;
        mActivity = activity;
        this.mRequestCallback = mRequestCallback;
        // setAuthorizationCode adds an authorization code request to the default sign-in
        // parameters.
        AccountAuthParamsHelper authParamsHelper = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode();
        AccountAuthService service = AccountAuthManager.getService(activity, authParamsHelper.createParams());
        Intent intent = service.getSignInIntent();
        activity.startActivityForResult(intent, HUAWEI_RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HUAWEI_RC_SIGN_IN) {
            // Returns early when the HMS account classes are absent, since parsing the result
            // needs them.
            if (!isSupport()) return;
            Task<AuthAccount> accountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (accountTask.isSuccessful()) {
                //获取授权账号信息成功，登录/注册获取auth code成功
                AuthAccount authAccount = accountTask.getResult();
                HZSDKLog.d("华为登录成功 name:" + authAccount.getDisplayName());
                HZSDKLog.d("华为登录成功 idToken:" + authAccount.getOpenId());
                // Unboxes isBind, which the three-argument login always sets before any result.
                if (isBind) {
                    LoginController.getInstance().requestBindWithType(mActivity,
                            UserAccount.UserAccountType.HUAWEI, authAccount.getOpenId(), authAccount.getDisplayName(), mRequestCallback);
                } else {
                    LoginController.getInstance().requestLoginWithType(mActivity,
                            UserAccount.UserAccountType.HUAWEI, authAccount.getOpenId(), authAccount.getDisplayName(), mRequestCallback);
                }
            } else {
                //获取授权账号信息失败
                Exception exception = accountTask.getException();
                // Casts the task's exception to the HMS ApiException to log its status code.
                HZSDKLog.d("华为登录失败failed:" + ((ApiException) exception).getStatusCode());
                ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "faild_login"));
                if (mRequestCallback != null) {
                    mRequestCallback.onFaild();
                }
            }
        }
    }
}
