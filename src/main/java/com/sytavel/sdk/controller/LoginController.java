/*
 * Logs a user in to the SDK backend with a username and password, with a saved account, or with a
 * third-party token, and also registers new accounts and binds third-party accounts. Each login
 * entry point shows the loading wheel, registers the device through HZAnalytics, then posts the
 * shared base parameters plus credentials, and hands the JSON reply to loginHandler. On success
 * loginHandler records the account on the device, updates the shared user info, notifies the SDK
 * agent, pay, tracking and ID-card plugins, and fetches the USD exchange rate. The activity passed
 * to the last call is kept in mActivity and used by the later asynchronous callbacks.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.DeviceUtil;
import com.sytavel.hzcommon.utils.ExchangeRateUtil;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.plugin.HZAnalytics;
import com.sytavel.hzplatform.plugin.HZIDCard;
import com.sytavel.hzplatform.plugin.HZPay;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.hzplatform.plugin.IAnalytics;
import com.sytavel.sdk.SDKApi;
import com.sytavel.sdk.view.WheelLoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController extends BaseController {

    /**
     * Lazily created single instance, guarded by the synchronized getInstance.
     */
    private static LoginController mInstance;

    /**
     * Message prefix that makes a server error appear as an alert dialog instead of a toast;
     * stripped before display.
     */
    private static String ALERT_TYPE = "100:";
    /**
     * Second prefix with the same effect as ALERT_TYPE.
     */
    private static String ALERT_TYPE2 = "#{";

    public static synchronized LoginController getInstance() {
        if (mInstance == null) {
            mInstance = new LoginController();
        }
        return mInstance;
    }

    /**
     * Builds the device, game, channel and locale fields shared by every login request; callers
     * add the credential fields to the returned map.
     */
    private Map<String,Object>getBaseLoginParams(Activity activity){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("os", getUserInfo().deviceInfo.os);
        params.put("osVersion", getUserInfo().deviceInfo.osVersion);
        params.put("model", getUserInfo().deviceInfo.model);
        params.put("gameId", getUserInfo().gameId);
        params.put("ssid",DeviceUtil.getWifiSSID(activity));
        params.put("channel", getUserInfo().channel);
        params.put("locale",getUserInfo().lang);
        return params;
    }

    /**
     * Applies a login reply: code 0 completes the login, any other code reports failure. Returns
     * false only when data is null or a required JSON field is missing, and true otherwise,
     * including for a rejected login. None of the callers here read the return value.
     */
    private boolean loginHandler(JSONObject data,UserAccount userAccount,RequestCallback callback){
        if (data == null) return false;
        try {
            if (data.getInt("code") == 0) {
                String userId = data.getString("uid");
                String username = data.getString("username");
                userAccount.setUserName(username);
                // The previous last account is read before it is overwritten, so it can be
                // compared with the new one below.
                UserAccount lastUserAccount = UserAccountUtil.getLastUserAccount(this.mActivity);
                UserAccountUtil.setLastUserAccount(this.mActivity, userAccount);
                UserAccountUtil.addUserAccountList(this.mActivity, userAccount);

                //确保google账号登录数据更新到服务器
                if(!TextUtils.isEmpty(getUserInfo().googlePlayerId) && lastUserAccount != userAccount){
                    // When a Google player id is known, the new account is saved remotely under
                    // the key "google_" plus that id, as JSON inside a "lastAccount" field.
                    Map<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("lastAccount",new Gson().toJson(userAccount));
                    String key = "google_"+getUserInfo().googlePlayerId;
                    DataSaveController.getInstance().requestSaveData(this.mActivity,key, new JSONObject(dataMap).toString());
                }

                // The success toast and the callback come before the user id and name are stored
                // in the shared user info below.
                ToastUtil.showToast(this.mActivity,
                        ResourceHelper.getStringById(this.mActivity, "login_success"));
                if (callback != null) callback.onSuccess();
                getUserInfo().userId = userId;
                getUserInfo().loginUserName = username;
                SDKAgent.getInstance().onLoginSuccess(getUserInfo().userId);
                // After the agent learns the new user id, the pay plugin is asked to query in-app
                // purchases for this user.
                HZPay.getInstance().queryPurchasesInApp();

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("user_id", userId);
                params.put("login_type", userAccount.getAccountName());
                HZTrack.getInstance().trackLogin(params);

                // getString throws if "pi" is absent, which ends in the JSONException branch and a
                // false return after the login has already been reported as successful.
                final String pi = data.getString("pi");
                getUserInfo().pi = pi;
                // An empty pi opens the ID card prompt.
                if (TextUtils.isEmpty(getUserInfo().pi)) {
                    HZIDCard.getInstance().show();
                }
                // Fire-and-forget request; a null reply or a nonzero code leaves the stored USD
                // rate as it was.
                httpGet(SDKApi.getApiUrl() + "exchange/usd",null,new HttpUtil.Callback() {
                    @Override
                    public void onResponse(JSONObject data) throws Exception{
                        if (data == null) return;
                        if (data.getInt("code") == 0) {
                            double rate = data.getDouble("rate");
                            ExchangeRateUtil.setUsdExchangeRate(rate);
                        }
                    }
                });
            }else{
                // The caller's failure callback runs before the message is shown.
                if (callback != null) callback.onFaild();
                String msg = data.getString("msg");
                // A message that begins with either prefix is shown as an alert without its
                // prefix; any other message, including one that only contains a prefix further in,
                // is shown as a toast as is.
                if (msg.indexOf(ALERT_TYPE) == 0 || msg.indexOf(ALERT_TYPE2) == 0) {
                    // Drops the prefix it starts with, e.g. "100:Try later" becomes "Try later".
                    msg = msg.substring(msg.indexOf(ALERT_TYPE) == 0 ? ALERT_TYPE.length() : ALERT_TYPE2.length(),msg.length());
                    ToastUtil.showAlert(this.mActivity,msg);
                }else{
                    ToastUtil.showToast(this.mActivity,msg);
                }
                // The SDK failure hook receives the message with its prefix already removed.
                onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_CHECKFAILED, msg);
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Logs in with a typed username and password. The account saved on success is a SYTAVEL-type
     * account built from these values, with the username also used as its account name and an
     * empty token.
     */
    public void requestLogin(final Activity activity, String username, String password, RequestCallback callback) {
        mActivity = activity;
        WheelLoading.getInstance().show(mActivity);
        final String finalName = username;
        final String finalPassword = password;
        final RequestCallback finalCallback = callback;
        // The login post is only sent after device registration succeeds; a registration failure
        // ends the flow with a network error and the failure callback.
        HZAnalytics.getInstance().regisDevice(new IAnalytics.RegisDeviceCallback() {
            @Override
            public void onSuccess(int gameDeviceId) {
                Map<String, Object> params = getBaseLoginParams(activity
                );
                params.put("username", finalName);
                params.put("password", finalPassword);
                // 邀请码请求参数
                params.put("recommend", getUserInfo().recommend);
                // The value sent is read from the shared user info, not from the gameDeviceId
                // argument of this callback.
                params.put("gameDeviceId", getUserInfo().gameDeviceId);

                httpPost(SDKApi.getApiUrl() + "login", params, new HttpUtil.Callback() {
                    @Override
                    public void onResponse(JSONObject data) throws Exception {
                        // The wheel is dismissed before any branch, so it closes on a null reply
                        // as well as on a handled one.
                        WheelLoading.getInstance().dismiss();
                        if (data == null) {
                            networkFail(mActivity);
                            if (finalCallback != null) finalCallback.onFaild();
                            return;
                        }
                        UserAccount userAccount = new UserAccount(UserAccount.UserAccountType.SYTAVEL, finalName, finalPassword, finalName, "");
                        loginHandler(data,userAccount,finalCallback);
                    }
                });
            }

            @Override
            public void onFaild() {
                networkFail(mActivity);
                WheelLoading.getInstance().dismiss();
                if (finalCallback != null) finalCallback.onFaild();
            }
        });

    }

    /**
     * Logs in again with a stored account; the same UserAccount object is passed to loginHandler
     * and saved as the last account.
     */
    public void requestLogin(final Activity activity, UserAccount userAccount, RequestCallback callback) {
        mActivity = activity;
        WheelLoading.getInstance().show(mActivity);
        final UserAccount finalUserAccount = userAccount;
        final RequestCallback finalCallback = callback;

        HZAnalytics.getInstance().regisDevice(new IAnalytics.RegisDeviceCallback() {
            @Override
            public void onSuccess(int gameDeviceId) {
                Map<String, Object> params = getBaseLoginParams(activity);
                params.put("username", finalUserAccount.getUserName());
                params.put("password", finalUserAccount.getPassWord());
                params.put("recommend", getUserInfo().recommend);
                params.put("gameDeviceId", getUserInfo().gameDeviceId);
                httpPost(SDKApi.getApiUrl() + "login", params, new HttpUtil.Callback() {
                    @Override
                    public void onResponse(JSONObject data) throws Exception {
                        WheelLoading.getInstance().dismiss();
                        if (data == null) {
                            networkFail(mActivity);
                            if (finalCallback != null) finalCallback.onFaild();
                            return;
                        }
                        loginHandler(data,finalUserAccount,finalCallback);
                    }
                });
            }

            @Override
            public void onFaild() {
                networkFail(mActivity);
                WheelLoading.getInstance().dismiss();
                if (finalCallback != null) finalCallback.onFaild();
            }
        });
    }

    /**
     * Logs in with a third-party token through the "openlogin" endpoint. On success an account of
     * the given type with empty username and password, thirdAccountId as its name and the token is
     * saved.
     */
    public void requestLoginWithType(final Activity activity, final UserAccount.UserAccountType accountType, final String token, final String thirdAccountId, RequestCallback callback){
        mActivity = activity;
        WheelLoading.getInstance().show(mActivity);
        final RequestCallback finalCallback = callback;

        HZAnalytics.getInstance().regisDevice(new IAnalytics.RegisDeviceCallback() {
            @Override
            public void onSuccess(int gameDeviceId) {
                Map<String, Object> params = getBaseLoginParams(activity);
                // The account type is sent as its enum ordinal, so reordering the UserAccountType
                // constants changes the values the server receives.
                params.put("type", accountType.ordinal());
                params.put("token", token);
                params.put("name", thirdAccountId);
                params.put("recommend", getUserInfo().recommend);
                params.put("gameDeviceId", getUserInfo().gameDeviceId);

                httpPost(SDKApi.getApiUrl() + "openlogin", params, new HttpUtil.Callback() {
                    @Override
                    public void onResponse(JSONObject data) throws Exception {
                        WheelLoading.getInstance().dismiss();
                        if (data == null) {
                            networkFail(mActivity);
                            if (finalCallback != null) finalCallback.onFaild();
                            return;
                        }
                        UserAccount userAccount = new UserAccount(accountType, "", "", thirdAccountId, token);
                        loginHandler(data,userAccount,finalCallback);
                    }
                });
            }

            @Override
            public void onFaild() {
                networkFail(mActivity);
                WheelLoading.getInstance().dismiss();
                if (finalCallback != null) finalCallback.onFaild();
            }
        });
    }

    /**
     * Creates an account without logging in. Unlike the login calls it shows no loading wheel and
     * sends none of the base device parameters; the password is sent twice as its confirmation.
     */
    public void requestRegister(final Activity activity,String username, String password,RequestCallback callback) {
        mActivity = activity;
        final String finalUsername = username;
        final String finalPassword = password;
        final RequestCallback finalCallback = callback;

        HZAnalytics.getInstance().regisDevice(new IAnalytics.RegisDeviceCallback() {
            @Override
            public void onSuccess(int gameDeviceId) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("username", finalUsername);
                params.put("password", finalPassword);
                params.put("passwordConfirmation", finalPassword);
                httpPost(SDKApi.getApiUrl() + "register", params, new HttpUtil.Callback() {
                    @Override
                    public void onResponse(JSONObject data) throws Exception {
                        if (data == null) {
                            networkFail(mActivity);
                            if (finalCallback != null) finalCallback.onFaild();
                            return;
                        }
                        // Code 0 only fires the success callback; nothing is saved on the device,
                        // so the caller has to log in separately.
                        if (data.getInt("code") == 0) {
                            if (finalCallback != null) finalCallback.onSuccess();
                        } else {
                            ToastUtil.showToast(activity, data.getString("msg"));
                            if (finalCallback != null) {
                                finalCallback.onFaild();
                            }
                            onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_REGISTER_FAIL, data.getString("msg"));
                        }
                    }
                });
            }

            @Override
            public void onFaild() {
                networkFail(mActivity);
                if (finalCallback != null) finalCallback.onFaild();
            }
        });
    }

    /**
     * Links a third-party account to the current user by posting to "bindopen" directly, without
     * the device registration step used by the login calls.
     */
    public void requestBindWithType(final Activity activity, UserAccount.UserAccountType accountType, String token, String thirdAccountId, RequestCallback callback){
        mActivity = activity;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", accountType.ordinal());
        params.put("token", token);
        params.put("name", thirdAccountId);
        final RequestCallback finalCallback = callback;
        WheelLoading.getInstance().show(mActivity);
        httpPost(SDKApi.getApiUrl() + "bindopen", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject data) throws Exception {
                WheelLoading.getInstance().dismiss();
                if (data == null) {
                    networkFail(activity);
                    if (finalCallback != null) finalCallback.onFaild();
                    return;
                }
                // The server message is shown as a toast on both outcomes; on success it follows
                // the callback, on failure it precedes it.
                if (data.getInt("code") == 0) {
                    if (finalCallback != null) finalCallback.onSuccess();
                    ToastUtil.showToast(activity, data.getString("msg"));
                } else {
                    ToastUtil.showToast(activity, data.getString("msg"));
                    if (finalCallback != null) finalCallback.onFaild();
                }
            }
        });
    }

}
