/*
 * Implements the SDK's user plugin. It chooses which login screen to open, opens the user center
 * and the float ball, and posts role reports to the feedback endpoint. The constructor initialises
 * SDKFee with the activity and passes this object to SDKAgent as its activity callback; onDestroy
 * is one of the hooks it overrides. Login state is shared through the HZData singleton: login
 * modes are written there, and the float ball appears only when HZData holds both user info and a
 * token. The achievement and leaderboard methods are empty.
 */
package com.sytavel.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzcommon.utils.Arrays;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.plugin.IUser;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.view.AutoLoginView;
import com.sytavel.sdk.view.LoginView;
import com.sytavel.sdk.view.RegisterView;
import com.sytavel.sdk.view.UserCenterWebView;
import com.sytavel.sdk.view.floatBall.FloatBall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUser extends BaseController implements IUser {

    /**
     * Cleared on the first login call, so auto-login is tried at most once until onDestroy sets it
     * back to true.
     */
    public boolean isAutoLogin = true; // 每个游戏进入只显示一次

    /**
     * Read by isSupportMethod; only these two names report true.
     */
    public String[] supportedMethods = {"login", "switchLogin"};

    public SDKUser(Activity mActivity) {
        this.mActivity = mActivity;
        SDKFee.getInstance().init(mActivity);
        SDKAgent.getInstance().setActivityCallback(this);
    }

    @Override
    public void login() {
        HZSDKLog.d("登录----------");
        // The empty mode array is stored as it is in HZData by the overload below.
        login(new int[0]);
    }

    @Override
    public void login(int[] loginModes) {
        // 设置显示的登录方式
        HZData.getInstance().setLoginModes(loginModes);

        // 自动登录
        if (isAutoLogin) {
            // Cleared before the saved-account check, so the auto-login path is not tried again
            // even when no last account exists.
            isAutoLogin = false;
            if (UserAccountUtil.getLastUserAccount(mActivity) != null) {
                // The view is built and not kept; returning skips the register-or-login choice
                // below.
                new AutoLoginView(mActivity);
                return;
            }
        }

        // With no stored accounts the register screen opens, otherwise the login screen. For
        // example, a second login call after auto-login already ran comes straight here.
        if (UserAccountUtil.accountNull(mActivity)) {
            new RegisterView(mActivity);    // 注册
        } else {
            new LoginView(mActivity);       // 登录
        }
    }

    @Override
    public void showAchievements() {

    }

    @Override
    public void incrementAchievements(String achievementId, int steps) {

    }

    @Override
    public void unlockAchievements(String achievementId) {

    }

    @Override
    public void submitLeaderboard(String brandId, long score) {

    }

    @Override
    public void showLeaderboard(String brandId) {

    }

    public void showAccountCenter() {
        UserCenterWebView.checkOpenUserCenterView(mActivity, "");    // 用户中心
    }

    @Override
    public void showAccountCenter(String type) {
        UserCenterWebView.checkOpenUserCenterView(mActivity, type);  // 用户中心
    }

    @Override
    public void showFloatBall(int position, int offsetY) {
        // Both user info and a non-empty token in HZData are required; without either, the call
        // does nothing.
        if (getUserInfo() != null && !TextUtils.isEmpty(HZData.getInstance().getTokenData())) {
            FloatBall.showFloatBall(mActivity, position, offsetY);
        }
    }

    @Override
    public void hideFloatBall() {
        FloatBall.hideFloatBall(mActivity);
    }

    @Override
    public void reportRole(final ReportRole reportRole) {
        // Type 2 and the empty email and photo fields are fixed values; the user name and game id
        // come from the current HZData user info.
        Map<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("username", getUserInfo().loginUserName);
        params.put("email", "");
        params.put("gameId", getUserInfo().gameId);
        params.put("server", reportRole.getServerId());
        params.put("roleId", reportRole.getGameRoleId());
        params.put("rolename", reportRole.getRolename());
        params.put("photo", "");

        // The content and the report name are packed into one JSON string, which is sent under the
        // content key.
        JSONObject obj = new JSONObject();
        try {
            obj.put("content", reportRole.getContent());
            obj.put("report", reportRole.getReportRoleName());
            params.put("content", obj.toString());

            String url = SDKApi.getApiUrl() + "feedback";
            httpPost(url, params, new HttpUtil.Callback() {
                @Override
                public void onResponse(JSONObject object) throws Exception {
                    // A null response is shown as a network failure; otherwise the server's msg
                    // text is shown as given.
                    if (object == null) {
                        ToastUtil.showToast(mActivity, mActivity.getString(R.string.network_fail));
                        return;
                    }

                    ToastUtil.showToast(mActivity, object.getString("msg"));
                }
            });
        } catch (JSONException e) {

        }
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Re-arms auto-login so the next login call can try the last saved account again.
        isAutoLogin = true;
    }
}
