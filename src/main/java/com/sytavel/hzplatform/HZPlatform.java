/*
 * Singleton front door the game calls into: it keeps the developer config loaded at attach time,
 * the game Activity and an init flag, and routes each call to the matching plugin singleton (user,
 * pay, analytics and so on). The expected order is onAppAttachBaseContext, which loads the plugin
 * list and config, then init, which sets up logging, the data pool and every plugin, then login,
 * pay and the role, ranking and achievement calls. Most public calls check the init flag first and
 * either return quietly or, for login and pay, show a tips dialog. Login and pay are posted to the
 * main thread.
 */
package com.sytavel.hzplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzplatform.base.PluginFactory;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.base.SDKParams;
import com.sytavel.hzplatform.plugin.HZAds;
import com.sytavel.hzplatform.plugin.HZAnalytics;
import com.sytavel.hzplatform.plugin.HZIDCard;
import com.sytavel.hzplatform.plugin.HZPay;
import com.sytavel.hzplatform.plugin.HZPush;
import com.sytavel.hzplatform.plugin.HZReview;
import com.sytavel.hzplatform.plugin.HZShare;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.hzplatform.plugin.HZUser;
import com.sytavel.hzplatform.plugin.IAnalytics;

@SuppressWarnings("unused")
public class HZPlatform {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static HZPlatform instance = null;

    // 初始化状态 for HZSDK使用
    private Boolean isInitSdk = false;
    /**
     * The Activity passed most recently to init, login or pay; changeGameId uses it, and
     * runOnMainThread falls back to it.
     */
    private Activity context;
    /**
     * Bound to the main Looper in the constructor, so runOnMainThread reaches the UI thread even
     * when called from a worker thread.
     */
    private Handler mainThreadHandler;
    // 调试模式
    public boolean isTest = false;

    /**
     * Set only by onAppCreate; null until then.
     */
    private Application application;
    /**
     * Filled by onAppAttachBaseContext; until then getGameID falls back to 0, getChannel to 1 and
     * getCpsAdminId to an empty string.
     */
    private SDKParams developInfo;

    public static HZPlatform getInstance() {
        if (instance == null) {
            instance = new HZPlatform();
        }
        return instance;
    }

    private HZPlatform() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取CPS_AdminID配置
     * @return 未配置时返回空字符串
     */
    public static String getCpsAdminId(){
        // Also stays empty when called before onAppAttachBaseContext has loaded the config.
        String adminId = "";
        SDKParams sdk = HZPlatform.getInstance().getDevelopInfo();
        if (sdk != null && sdk.contains("CPS_AdminID")){
            adminId = sdk.getString("CPS_AdminID");
        }
        return adminId;
    }

    /**
     * 获取开发者信息
     * @return SDKParams
     */
    public SDKParams getDevelopInfo() {
        return developInfo;
    }

    /**
     * 获取游戏ID
     * @return int
     */
    public int getGameID(){
        // 0 doubles as "not configured", and init treats a gameId of 0 as a request to use this
        // value; a non-numeric HZ_GameID makes Integer.parseInt throw NumberFormatException.
        int gameId = 0;
        if (developInfo != null && developInfo.contains("HZ_GameID")) {
            gameId = developInfo.getInt("HZ_GameID");
        }
        return gameId;
    }
    /**
     * 获取渠道号
     * @return int
     */
    public int getChannel(){
        int channel = 1; // 默认渠道1
        // For example HZ_Channel="3" yields 3; a missing key or an unloaded config keeps 1.
        if (developInfo != null && developInfo.contains("HZ_Channel")) {
            channel = developInfo.getInt("HZ_Channel");
        }
        return channel;
    }

    /*
     * 获取APP语言
     * */
    public String getAppLanguage() {
        String language = "";
        // Before init an empty string is returned rather than reading the data pool.
        if (!isInitSdk) {
            return language;
        }
        language = HZData.getInstance().getUserInfo().lang;
        return language;
    }

    /*
     * 获取内购商品信息
     * productId 商品ID
     * */
    public String getPaymentPrice(String productId) {
        String data = "";
        // Empty string until init has run; afterwards the price text comes straight from the pay
        // plugin.
        if (!isInitSdk) {
            return data;
        }
        data = HZPay.getInstance().getPaymentPrice(productId);
        return data;
    }

    /**
     * Hides the float ball while the flag is still set, then clears it, so every gated call is a
     * no-op until init runs again and re-initialises every plugin.
     */
    public void onDestroy() {
        hideFloatBall();
        isInitSdk = false;
    }

    public void showAccountCenter() {
        if (!isInitSdk) {
            return;
        }

        HZUser.getInstance().showAccountCenter("");
    }

    public void showAccountCenter(String automaticTab) {
        if (!isInitSdk) {
            return;
        }

        HZUser.getInstance().showAccountCenter(automaticTab);
    }

    /*
     * 添加商品库存ID
     * valueIds: 商品ID列表
     * subIds: 订阅ID列表
     * */
    public void initPayments(String[] valueIds, String[] subIds){
        HZSDKLog.d("初始化内购START");
        // valueIds is iterated without a null check, so it must be non-null, while subIds may be
        // null; the init flag is not checked, so this can run before init.
        for (String vid : valueIds) {
            HZSDKLog.d("初始化内购ID:" + vid);
        }
        if (subIds != null) {
            for (String sid : subIds) {
                HZSDKLog.d("初始化订阅ID:" + sid);
            }
        }
        HZPay.getInstance().initPayments(valueIds, subIds);
        HZSDKLog.d("初始化内购END");
    }

    /*
     * 上报角色
     * role: 角色数据
     * */
    public void reportRole(ReportRole role) {
        // The exception is caught at once, so before init the call simply returns with nothing
        // reported to the caller or to listeners.
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception ex) {
            return;
        }
        HZUser.getInstance().reportRole(role);
    }
    /*
     * 弹出浮球
     * x: 浮球x轴位置
     * y: 浮球y轴位置
     * */
    public void showFloatBall(int x, int y) {
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception ex) {
            return;
        }
        // Needs a logged-in user: missing user info or an empty token sends
        // SYTAVEL_SDK_ERROR_NOT_LOGIN to the registered listeners through SDKAgent instead of
        // showing the ball.
        if (HZData.getInstance().getUserInfo() == null || TextUtils.isEmpty(HZData.getInstance().getTokenData())) {
            SDKAgent.getInstance().onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_NOT_LOGIN, "请先登录成功后接入");
            return;
        }
        HZUser.getInstance().showFloatBall(x, y);
    }
    /*
     * 弹出浮球
     * */
    public void showFloatBall() {
        showFloatBall(0, 0);
    }

    public void hideFloatBall() {
        // Unlike the other gates, the catch does not return, so the ball is hidden whether or not
        // init has run; this is what lets onDestroy and logout call it in any state.
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception ex) {
        }
        HZUser.getInstance().hideFloatBall();
    }

    /*
     * 游戏切换使用
     * 1. 切换gameid
     * 2. 重新注册设备
     * */
    public void changeGameId(int gameId, int serverId){
        // Passes the Activity stored by the last init, login or pay together with the configured
        // channel, then registers the device again under the new game id.
        HZData.getInstance().changGameId(context,getChannel(),gameId);
        HZAnalytics.getInstance().regisDevice(new IAnalytics.RegisDeviceCallback() {
            @Override
            public void onSuccess(int gameid) {

            }

            @Override
            public void onFaild() {

            }
        });
    }

    public static void onSdkTips(Context ctx, String text) {
        // Needs a Context that can host a dialog; the text also goes to logcat under tag HZSDK.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("SDK接入提示");
        builder.setMessage(text);
        builder.show();
        Log.e("HZSDK", text);
    }

    private void loadPayments(Context ctx) {
    }

    /**
     * Must run before init, because getGameID and getChannel read the developInfo loaded here
     * while init runs.
     */
    public void onAppAttachBaseContext(Application app, Context ctx) {
        // 加载插件清单
        PluginFactory.getInstance().loadPluginInfo(ctx);
        // 获取开发者配置信息
        developInfo = PluginFactory.getInstance().getSDKParams(ctx);
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {

    }

    public void onAppCreate(Application app) {
        this.application = app;
    }

    /**
     * Listeners are added, not replaced; registering the same listener twice keeps a single entry.
     */
    public void setSDKListener(IHZSDKListener sdkListener) {
        SDKAgent.getInstance().setSDKListener(sdkListener);
    }


    /*
     * 游戏内登录
     * */
    public void login(Activity ctx) {
        // Before init the game gets a tips dialog instead of a login screen.
        if (!isInitSdk) {
            onSdkTips(ctx, "请先初始化sdk");
            return;
        }
        // Stored before posting so runOnMainThread and changeGameId use the latest Activity.
        context = ctx;
        // 主线程运行
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HZUser.getInstance().login();
            }
        });
    }

    /**
     * Same as login(Activity), but passes the login modes to the user plugin unchanged.
     */
    public void login(Activity ctx, int[] loginMode) {
        if (!isInitSdk) {
            onSdkTips(ctx, "请先初始化sdk");
            return;
        }
        context = ctx;
        // 主线程运行
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HZUser.getInstance().login(loginMode);
            }
        });
    }

    /*
     * 登出，切换账号
     * */
    public void logout() {
        // Clears session data first, then hides the ball, with no init check;
        // SDKAgent.onSwitchAccount calls this before notifying listeners.
        HZData.getInstance().logout();
        hideFloatBall();
    }


    public void loginRole(GameRole gameRole) {
        if (!isInitSdk) {
            return;
        }
        HZAnalytics.getInstance().loginRole(gameRole);
    }

    // 更新角色信息
    public void updateRole(GameRole role) {
        if (!isInitSdk) {
            return;
        }
        HZAnalytics.getInstance().updateRole(role);
    }


    /**
     * 内购
     */
    public void pay(Activity ctx, Payment payment) {
        if (!isInitSdk) {
            onSdkTips(ctx, "请先初始化sdk");
            return;
        }
        context = ctx;
        // payment must be non-null, since toString is called on it before the pay plugin sees it.
        HZSDKLog.d("onPay:" + payment.toString());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HZPay.getInstance().pay(payment);
            }
        });
    }


    public void init(Activity ctx) {
        // gameId 0 means take HZ_GameID from developInfo.
        init(ctx, 0);
    }

    public void init(Activity ctx, int gameId) {
        HZSDKLog.d("初始化SDK");
        int gid = gameId;
        // Example: init(ctx, 0) with HZ_GameID=1001 uses 1001, while init(ctx, 2002) uses 2002 and
        // ignores the config.
        if (gid == 0) {
            gid = getGameID();
        }
        // 设置游戏主activity
        context = ctx;
        // Only the first call after start-up or after onDestroy runs the setup; later calls only
        // swap in the new Activity.
        if (!isInitSdk) {
            // 初始化日志
            HZSDKLog.init(context);
            // 初始化数据池
            int channel = getChannel();
            // The data pool receives the channel and resolved game id before any plugin init runs.
            HZData.getInstance().init(context, channel, gid);
            // 初始化事件上报
            HZTrack.getInstance().init();
            // 初始化用户
            HZUser.getInstance().init();
            // 初始化支付
            HZPay.getInstance().init();
            // 初始化统计
            HZAnalytics.getInstance().init();
            // 初始化分享
            HZShare.getInstance().init();
            // 初始化好评
            HZReview.getInstance().init();
            // 初始化广告
            HZAds.getInstance().init();
            // 初始化推送
            HZPush.getInstance().init();
            // 初始化实名
            HZIDCard.getInstance().init();
            // 注册设备
            HZAnalytics.getInstance().regisDevice(new IAnalytics.RegisDeviceCallback() {
                @Override
                public void onSuccess(int gameid) {
                }

                @Override
                public void onFaild() {
                }
            });
            // Set only after every plugin init and the device registration request have been
            // issued, so calls made during setup still see the SDK as uninitialised.
            isInitSdk = true;
        }
        HZSDKLog.d("初始化SDK 完成");
    }


    /*
     * 显示游戏的成就列表
     * */
    public void showAchievements() {
        // Same silent-return gate as reportRole, shared by the four ranking and achievement
        // methods below.
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception ex) {
            return;
        }
        HZSDKLog.d("showAchievements");
        HZUser.getInstance().showAchievements();
    }

    /*
     * 显示游戏的排行榜
     * */
    public void showLeaderboard(String leaderboardId) {
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception ex) {
            return;
        }
        HZSDKLog.d("showLeaderboard:" + leaderboardId);
        HZUser.getInstance().showLeaderboard(leaderboardId);
    }

    /*
     * 解锁成就
     * */
    public void unlockAchievements(String achievementId) {
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception ex) {
            return;
        }
        HZSDKLog.d("unlockAchievements:" + achievementId);
        HZUser.getInstance().unlockAchievements(achievementId);
    }

    /*
     * 递增成就
     * */
    public void incrementAchievements(String achievementId, int increment) {
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception ex) {
            return;
        }
        HZSDKLog.d("incrementAchievements:" + achievementId);
        HZUser.getInstance().incrementAchievements(achievementId, increment);
    }

    /*
     * 提交排行榜
     * */
    public void submitLeaderboard(String leaderboardId, long score) {
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception ex) {
            return;
        }
        HZSDKLog.d("submitLeaderboard:" + leaderboardId);
        HZUser.getInstance().submitLeaderboard(leaderboardId, score);
    }

    /**
     * @param runnable 运行线程
     */
    public void runOnMainThread(Runnable runnable) {
        // The constructor sets this handler, so the post branch is taken, and the Runnable runs
        // later rather than inline, even when the caller is already on the main thread.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (context != null) {
                context.runOnUiThread(runnable);
            }
        }
    }

    /*
     * 获取Application
     * */
    public Application getApplication() {
        return application;
    }

    /*
     * 获取Activity
     */
    public Context getContext() {
        return context;
    }

    /**
     * Thrown and caught inside the same gate methods in this class, so it never reaches the game
     * from here.
     */
    public static class HZSDKException extends Exception {

        public HZSDKException(String msg) {
            super(msg);
        }
    }
}
