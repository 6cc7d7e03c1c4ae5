/*
 * Runs Google Sign-In as an SDK login or bind. The singleton registers with SDKAgent. login and
 * bind store the activity and callback, build the sign-in client once with an email request, and
 * launch the sign-in intent with request code 9001. When a result with that code comes back,
 * onActivityResult parses the account and handleSignInResult sends the Google account id and
 * display name to LoginController. isBindGoogle decides whether that becomes a bind or a login
 * request.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;

public class GoogleController extends BaseController {

    private static GoogleController sInstance = null;
    /**
     * The same code starts the sign-in activity and matches its result; results with other codes
     * are ignored here.
     */
    public static final int GOOGLE_RC_SIGN_IN = 9001;
    private RequestCallback mRequestCallback;
    /**
     * A boxed flag: bind sets it to true, and login sets it to false after launching.
     * handleSignInResult unboxes it, so one of them must have run first.
     */
    private Boolean isBindGoogle;
    private GoogleSignInClient mGoogleSignInClient;

    public GoogleController() {
        SDKAgent.getInstance().setActivityCallback(this);
    }

    public static GoogleController getInstance() {
        if (sInstance == null) {
            synchronized (GoogleController.class) {
                if (sInstance == null) {
                    sInstance = new GoogleController();
                }
            }
        }
        return sInstance;
    }

    /**
     * getResult(ApiException.class) throws ApiException when sign-in failed or was cancelled,
     * which sends control to the catch block.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            HZSDKLog.d("google登录成功 name:" + account.getDisplayName());
            HZSDKLog.d("google登录成功 id:" + account.getId());
            // Logs only whether an ID token is present, not its value.
            HZSDKLog.d("google登录成功 idToken:" + (account.getIdToken() != null));
            String name = account.getDisplayName();
            // The open id is the Google account id; the ID token is not sent.
            String accountOpenId = account.getId();
            HZConstants.isGZONE();
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            // Chooses between a bind and a login request; LoginController reports the outcome
            // through mRequestCallback.
            if (isBindGoogle) {
                LoginController.getInstance().requestBindWithType(mActivity,
                        UserAccount.UserAccountType.GOOGLE, accountOpenId, name, mRequestCallback);
            } else {
                LoginController.getInstance().requestLoginWithType(mActivity,
                        UserAccount.UserAccountType.GOOGLE, accountOpenId, name, mRequestCallback);
            }
            isBindGoogle = false;
        } catch (ApiException e) {
            // On failure, clears bind mode, shows the failed-login toast and reports onFaild.
            isBindGoogle = false;
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "faild_login"));
            if (mRequestCallback != null) {
                mRequestCallback.onFaild();
            }
            HZSDKLog.d("google登录失败failed code=" + e.getStatusCode() + "-" + e.getMessage());
        }
    }

    public void bind(Activity activity, RequestCallback mRequestCallback) {
        this.mRequestCallback = mRequestCallback;
        mActivity = activity;
        if (!isSupport()) {
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "not_supported"));
            mRequestCallback.onFaild();
            return;
        }
        try {
            // Set inside the try before launching, so the later result is treated as a bind.
            isBindGoogle = true;
            // One client is shared by login and bind, and its options are fixed by the activity
            // passed on the first call.
            if (mGoogleSignInClient == null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();
                mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
            }
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            mActivity.startActivityForResult(signInIntent, GOOGLE_RC_SIGN_IN);
        } catch (NoClassDefFoundError e) {
            HZSDKLog.d("谷歌登录失败 未集成谷歌登录api:" + e.getMessage());
            if (mRequestCallback != null) {
                mRequestCallback.onFaild();
            }
        }
    }

    public boolean isSupport() {
        return ClassUtil.classIsExist("com.google.android.gms.auth.api.signin.GoogleSignIn");
    }

    public void login(Activity activity, RequestCallback mRequestCallback) {
        this.mRequestCallback = mRequestCallback;
        mActivity = activity;
        if (!isSupport()) {
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "not_supported"));
            mRequestCallback.onFaild();
            return;
        }

        try {
            if (mGoogleSignInClient == null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();
                mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
            }
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            mActivity.startActivityForResult(signInIntent, GOOGLE_RC_SIGN_IN);
        } catch (NoClassDefFoundError e) {
            HZSDKLog.d("谷歌登录失败 未集成谷歌登录api:" + e.getMessage());
            if (mRequestCallback != null) {
                mRequestCallback.onFaild();
            }
        }
        // Runs after the intent is launched; the result arrives later, so handleSignInResult sees
        // login mode.
        isBindGoogle = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_RC_SIGN_IN) {
            // Without a client, neither login nor bind started a sign-in, so the result is
            // ignored.
            if (mGoogleSignInClient == null) {
                return;
            }
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
}
