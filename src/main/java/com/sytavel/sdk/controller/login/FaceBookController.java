/*
 * Connects Facebook login to the SDK's login and bind requests. The singleton registers itself
 * with SDKAgent, so activity results reach the Facebook CallbackManager. login or bind stores the
 * caller's activity and callback, sets up the LoginManager callback once, sets the bind flag and
 * starts Facebook login with the public_profile permission. A successful login triggers a Graph
 * "me" request, and its response picks an open id that goes to LoginController as a bind or a
 * login; each failure path reports onFaild. The bind flag and callback are shared instance state,
 * and they are reset after each Graph response.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;

import java.util.Arrays;

import org.json.JSONObject;

public class FaceBookController extends BaseController {
    /**
     * Created on the first getInstance call; the constructor registers the instance with SDKAgent
     * as its activity callback.
     */
    private static FaceBookController sInstance = null;
    private RequestCallback mRequestCallback;
    /**
     * Created once by initFacebook. It stays null if creation throws, and login and bind then
     * report failure instead of starting login.
     */
    public CallbackManager callbackManager;
    /**
     * A boxed Boolean that is null until login, bind or a callback assigns it. onLoginSuccess
     * unboxes it, so login or bind must set it before a Graph response arrives.
     */
    private Boolean isBind;

    public FaceBookController() {
        SDKAgent.getInstance().setActivityCallback(this);
    }

    /**
     * Builds the single instance on first use; the second check under the class lock stops two
     * threads from both constructing one.
     */
    public static FaceBookController getInstance() {
        if (sInstance == null) {
            synchronized (FaceBookController.class) {
                if (sInstance == null) {
                    sInstance = new FaceBookController();
                }
            }
        }
        return sInstance;
    }

    private void initFacebook() {
        try {
            // Registers the LoginManager callback only once; later login or bind calls reuse the
            // same manager and callback.
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                onLoginSuccess(loginResult.getAccessToken());
                            }

                            @Override
                            public void onCancel() {
                                // A cancel clears bind mode and reports failure, but it leaves
                                // mRequestCallback in place, unlike the Graph response path.
                                isBind = false;
                                ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "cancel_login"));
                                if (mRequestCallback != null) {
                                    mRequestCallback.onFaild();
                                }
                            }

                            @Override
                            public void onError(FacebookException error) {
                                // An error still proceeds as a login when the SDK already holds a
                                // current access token, so the Graph request runs with that token.
                                if (AccessToken.getCurrentAccessToken() != null) {
                                    onLoginSuccess(AccessToken.getCurrentAccessToken());
                                } else {
                                    isBind = false;
                                    ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "faild_login"));
                                    HZSDKLog.d("facebook登录失败:" + error.getMessage());
                                    if (mRequestCallback != null) {
                                        mRequestCallback.onFaild();
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) {
            HZSDKLog.d("Facebook登录失败 未集成Facebook登录api:" + e.getMessage());
        }
    }

    /**
     * Asks Graph for the user's profile. The callback runs later, so isBind and mRequestCallback
     * are read when the response arrives, not when this is called.
     */
    private void onLoginSuccess(AccessToken token) {
        final AccessToken accessToken = token;
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {

                        if (jsonObject != null) {
                            String id = jsonObject.optString("id");
                            String name = jsonObject.optString("name");
                            String email = jsonObject.optString("email");
                            String token_for_business = jsonObject.optString("token_for_business");
                            // optString returns an empty string for a missing field. Without a
                            // business token the login fails: the callback is cleared and the
                            // method returns early, skipping the reset at the end.
                            if (TextUtils.isEmpty(token_for_business)) {
                                isBind = false;
                                networkFail(mActivity);
                                if (mRequestCallback != null)
                                    mRequestCallback.onFaild();
                                mRequestCallback = null;
                                return;
                            }
                            if (TextUtils.isEmpty(name)) {
                                name = "";
                            }
                            HZSDKLog.d("Facebook登录成功 id: " + id);
                            HZSDKLog.d("Facebook登录成功 name: " + name);
                            HZSDKLog.d("Facebook登录成功 email: " + email);
                            HZSDKLog.d("Facebook登录成功 token_for_business: " + token_for_business);
                            // The open id defaults to token_for_business; when
                            // HZConstants.isGZONE() is true, the raw access token string is sent
                            // instead.
                            String openId = token_for_business;
                            if (HZConstants.isGZONE()) {
                                openId = accessToken.getToken();
                            }
                            // The bind flag chooses between a bind and a login request; both hand
                            // mRequestCallback to LoginController to report the outcome.
                            if (isBind) {
                                LoginController.getInstance().requestBindWithType(mActivity,
                                        UserAccount.UserAccountType.FACEBOOK, openId, name, mRequestCallback);
                            } else {
                                LoginController.getInstance().requestLoginWithType(mActivity,
                                        UserAccount.UserAccountType.FACEBOOK, openId, name, mRequestCallback);
                            }
                        } else {
                            networkFail(mActivity);
                            if (mRequestCallback != null)
                                mRequestCallback.onFaild();
                        }
                        // Resets state after every response, so the next login or bind starts in
                        // login mode with no callback.
                        FaceBookController.this.isBind = false;
                        FaceBookController.this.mRequestCallback = null;
                    }
                });
        Bundle parameters = new Bundle();
        // These are the four field names read with optString in the callback above.
        parameters.putString("fields", "id, name, email, token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Works like login, but sets isBind to true so the result is sent to requestBindWithType.
     */
    public void bind(Activity activity, RequestCallback mRequestCallback) {
        this.mRequestCallback = mRequestCallback;
        mActivity = activity;
        // Support means the Facebook LoginManager class is present at runtime.
        if (!isSupport()) {
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "not_supported"));
            mRequestCallback.onFaild();
            return;
        }
        initFacebook();
        // A null manager here means initFacebook caught an exception, so the request fails before
        // login starts.
        if (callbackManager == null) {
            if (mRequestCallback != null) {
                mRequestCallback.onFaild();
            }
            return;
        }
        // Set before logIn so the asynchronous callbacks see bind mode.
        isBind = true;
        try {
            LoginManager.getInstance().logIn(mActivity, Arrays.asList("public_profile"));
        } catch (Exception e) {
            // An exception from logIn is only printed, and the callback is not called on this
            // path.
            e.printStackTrace();
        }
    }

    public boolean isSupport() {
        return ClassUtil.classIsExist("com.facebook.login.LoginManager");
    }

    public void login(Activity activity, RequestCallback mRequestCallback) {
        this.mRequestCallback = mRequestCallback;
        mActivity = activity;
        if (!isSupport()) {
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "not_supported"));
            mRequestCallback.onFaild();
            return;
        }
        initFacebook();
        if (callbackManager == null) {
            if (mRequestCallback != null) {
                mRequestCallback.onFaild();
            }
            return;
        }
        // Login mode, so a successful response goes to requestLoginWithType.
        isBind = false;
        try {
            LoginManager.getInstance().logIn(mActivity, Arrays.asList("public_profile"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SDKAgent forwards activity results here. The CallbackManager turns the Facebook login result
     * into onSuccess, onCancel or onError, and it is still null before the first login or bind.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result back to the Facebook SDK
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
