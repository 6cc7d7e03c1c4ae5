/*
 * Serves as the analytics plugin: it registers the device with the server once per game, reports
 * each ad show and its completion, and posts role updates. Device registration chains three
 * asynchronous steps, and each step continues from the previous step's callback: the advertising
 * id lookup, then the install-referrer lookup, then the POST to the device endpoint. The game
 * device id returned by the server is cached in user defaults, so later launches skip the whole
 * chain. The fields adRevenueId and preUpdateRoleTime are instance state shared between calls: the
 * first links an ad show to its success report, and the second throttles role posts.
 */
package com.sytavel.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.DeviceAdvertisingIdClient;
import com.sytavel.hzcommon.utils.DeviceUtil;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.hzplatform.plugin.IAnalytics;
import com.sytavel.sdk.controller.BaseController;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SDKAnalytics extends BaseController implements IAnalytics {
    /**
     * Time in milliseconds of the last role update that was actually posted. Its starting value of
     * 0 lets the first call through the throttle.
     */
    public long preUpdateRoleTime = 0;
    /**
     * Server id of the current ad show record. The value 0 means there is no record, and
     * updateAdSuccess then sends nothing.
     */
    public int adRevenueId = 0;
    public SDKAnalytics(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Every method name is reported as supported.
        return true;
    }

    /**
     * Single-result callback used for both the advertising id and the install origin. A failure is
     * reported as an empty string rather than through a separate method.
     */
    public interface GetCallBack {
        void onSuccess(String idfa);
    };

    /**
     * If user info already holds an advertising id, this returns it at once on the caller's
     * thread. Otherwise it fetches the id on a new single-thread executor, so the callback then
     * runs on that background thread.
     */
    public void getDeviceIdfa(GetCallBack callback) {
        if (!TextUtils.isEmpty(this.getUserInfo().deviceInfo.idfa)) {
            callback.onSuccess(this.getUserInfo().deviceInfo.idfa);
            return;
        }
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String oaid = "";
                    try {
                        oaid = DeviceAdvertisingIdClient.getGoogleAdId(mActivity);
                        // A fetched id is cached both in memory and in user defaults, so the next
                        // call takes the fast path.
                        getUserInfo().deviceInfo.idfa = oaid;
                        UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_IDFA, oaid);
                        HZSDKLog.d("aaid:" + getUserInfo().deviceInfo.idfa);
                        callback.onSuccess(oaid);
                    } catch (Exception e) {
                        // Any lookup failure yields an empty id, so the caller is never left
                        // waiting without an answer.
                        callback.onSuccess("");
                        return;
                    }
                }
            });
            // shutdown lets the task already queued finish and then ends the thread; the executor
            // accepts no further work.
            executor.shutdown();
        } catch (Exception e) {
            // If the executor cannot be created or the task cannot be submitted, the caller still
            // receives an empty result.
            callback.onSuccess("");
            return;
        }
    }

    /**
     * Reads the Play install referrer and extracts its hzorigin parameter. This happens only when
     * the referrer library is on the classpath; otherwise the callback receives an empty string at
     * once.
     */
    public void getInstallOrigin(GetCallBack callback) {
        if (ClassUtil.classIsExist("com.android.installreferrer.api.InstallReferrerClient")) {
            try {
                final InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(mActivity).build();
                installReferrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        String origin = "";
                        // Only the OK response code reads the referrer. Any other code leaves
                        // origin empty.
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                if (installReferrerClient != null) {
                                    try {
                                        ReferrerDetails response = installReferrerClient.getInstallReferrer();
                                        String referrer = response.getInstallReferrer();
                                        if (!TextUtils.isEmpty(referrer)) {
                                            Map<String, String> params = SdkUtil.getUrlPamams(referrer);
                                            // When hzorigin is present among the parameters parsed
                                            // from the referrer, it becomes the origin and is also
                                            // stored in the shared user info.
                                            if (params.get("hzorigin") != null) {
                                                origin = params.get("hzorigin");
                                                HZData.getInstance().getUserInfo().installOrigin = origin;
                                                HZSDKLog.d( "InstallReferrerHelper referrer origin "  + origin);
                                            }
                                        }
                                        HZSDKLog.d( "InstallReferrerHelper referrer "  + referrer);
                                    } catch (Exception e) {
                                        HZSDKLog.d( "InstallReferrerHelper " + e.toString());
                                    }
                                }
                                break;
                        }
                        // The connection is closed before the callback runs, whatever the response
                        // code was.
                        installReferrerClient.endConnection();
                        callback.onSuccess(origin);
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {

                    }
                });
            } catch (Exception e) {
                // A setup failure reports an empty origin first and then logs the exception.
                callback.onSuccess("");
                HZSDKLog.e( "InstallReferrerHelper", e.toString() );
            }
        } else {
            callback.onSuccess("");
        }
    }

    /**
     * Fixed os code sent as the "os" field of device registration.
     */
    public String getRegDeviceOS() {
        return "4";
    }

    @Override
    public void regisDevice(RegisDeviceCallback callback) {
        // The key includes gameId, so each game registers its own device; for example, gameId 12
        // reads "sytavel_sdk_user_device12". A stored 0 means not registered yet.
        int gameDeviceId = UserDefaultsUtil.getInstance().getInt(HZData.HZ_USER_DEFAULTS_KEY_GAME_DEVICE_ID + this.getUserInfo().gameId, 0);
        // When no id is stored, the install event is tracked and the id, referrer and POST chain
        // runs. In this case the callback fires only from the response handled in sendRegisDevice.
        if (gameDeviceId == 0) {
            HZTrack.getInstance().trackInstall();
            final RegisDeviceCallback finalCallBack = callback;
            this.getDeviceIdfa(new GetCallBack(){
                @Override
                public void onSuccess(String idfa) {
                    // An id that is empty or contains "0000" is treated as absent, so zeroed-out
                    // advertising ids are never sent.
                    if (TextUtils.isEmpty(idfa) || idfa.indexOf("0000") > -1) {
                        idfa = "";
                    }
                    String deviceId = "";
                    if (!TextUtils.isEmpty(idfa)) {
                        deviceId = idfa;
                    } else {
                        // Without a usable advertising id, the device id falls back to
                        // DeviceUtil.getDeviceId, and the idfa field is sent empty.
                        deviceId = DeviceUtil.getDeviceId( mActivity );
                    }
                    final String finalDeviceId = deviceId;
                    final String finalIdfa = idfa;

                    // The POST waits until the referrer lookup has called back. sendRegisDevice
                    // reads origin from user info rather than from this callback's argument.
                    getInstallOrigin(new GetCallBack() {
                        @Override
                        public void onSuccess(String origin) {
                            sendRegisDevice(finalDeviceId, finalIdfa, finalCallBack);
                        }
                    });
                }
            });
        } else {
            // When the device is already registered, the cached id is copied into user info and
            // returned synchronously, with no request.
            this.getUserInfo().gameDeviceId = gameDeviceId;
            if (callback != null) {
                callback.onSuccess(this.getUserInfo().gameDeviceId);
            }
        }
    }

    /**
     * Posts device and hardware details to the device endpoint. deviceId is written to user info
     * first because the deviceId parameter is read back from there.
     */
    public void sendRegisDevice( String deviceId, String idfa, RegisDeviceCallback callback) {
        this.getUserInfo().deviceInfo.deviceId = deviceId;
        HashMap<String, Object> params = new HashMap<>();
        final RegisDeviceCallback requestCallback = callback;
        params.put("gameId", this.getUserInfo().gameId);
        params.put("os", this.getRegDeviceOS());
        params.put("deviceId", this.getUserInfo().deviceInfo.deviceId);
        params.put("channel", this.getUserInfo().channel);
        params.put("model",this.getUserInfo().deviceInfo.model);
        params.put("osVersion",this.getUserInfo().deviceInfo.osVersion);
        params.put("appVersion",this.getUserInfo().appVersion);
        params.put("resolution",this.getUserInfo().deviceInfo.screenInfo.screenRealMetrics);
        params.put("density",this.getUserInfo().deviceInfo.screenInfo.densityDpi);
        params.put("cpu",this.getUserInfo().deviceInfo.cpuMaxFreq);
        params.put("memory",this.getUserInfo().deviceInfo.totalMemory);
        params.put("storage",this.getUserInfo().deviceInfo.availableSize);
        params.put("core",this.getUserInfo().deviceInfo.cpuCoreNum);
        params.put("idfa",idfa);
        params.put("origin",this.getUserInfo().installOrigin);
        this.httpPost(SDKApi.getApiUrl() + "device", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject json) throws Exception {
                // A null json is treated as a failed request.
                if (json == null) {
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    return;
                }
                // Code 0 means success. gameDeviceId is then saved under the per-game key, so
                // regisDevice takes the cached path next time. Any other code calls onFaild and
                // logs the server's msg.
                if (json.getInt("code") == 0) {
                    int gameDeviceId = json.getInt("gameDeviceId") ;
                    getUserInfo().gameDeviceId = gameDeviceId;

                    UserDefaultsUtil.getInstance().saveInt(HZData.HZ_USER_DEFAULTS_KEY_GAME_DEVICE_ID + getUserInfo().gameId, getUserInfo().gameDeviceId);

                    if (requestCallback != null) {
                        requestCallback.onSuccess(gameDeviceId);
                    }

                } else {
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    HZSDKLog.d(json.getString("msg"));
                }
            }
        });
    }

    @Override
    public void updateAdShow() {
        // The previous show id is cleared before the request, so an updateAdSuccess call cannot
        // report against an old record. The field stays 0 until this response arrives with code 0.
        this.adRevenueId = 0;
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", this.getUserInfo().gameId);
        params.put("channel", this.getUserInfo().channel);
        this.httpPost(SDKApi.getApiUrl() + "adRevenue/show", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject json) throws Exception {
                if (json == null) {
                    return;
                }
                if (json.getInt("code") == 0) {
                    adRevenueId = json.getInt("id");
                    HZSDKLog.d("更新广告下单成功");
                }
            }
        });
    }
    @Override
    public void updateAdSuccess() {
        // Posts only after a show id has been recorded. For example, if the show response failed
        // or has not arrived yet, adRevenueId is 0 and nothing is sent.
        if (this.adRevenueId > 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("gameId", this.getUserInfo().gameId);
            params.put("channel", this.getUserInfo().channel);
            params.put("id", this.adRevenueId);
            this.httpPost(SDKApi.getApiUrl() + "adRevenue/success", params, new HttpUtil.Callback() {
                @Override
                public void onResponse(JSONObject json) throws Exception {
                    if (json == null) {
                        return;
                    }
                    if (json.getInt("code") == 0) {
                        HZSDKLog.d("更新广告观看成功");
                    }
                }
            });
        }
    }

    /**
     * Returns false without posting in two cases: the call comes within 2000 ms of the last posted
     * update, or the role's params equal those of the role already stored in HZData. For example,
     * with the last post at t=10000, a call at t=11500 is dropped because 11500 < 12000, while a
     * call at t=12000 goes through.
     */
    public Boolean updateRole(GameRole mGameRole, int isLogin) {
        long currentTime = new Date().getTime();
        if (currentTime < this.preUpdateRoleTime + 2000) {
            return false;
        }
        if (HZData.getInstance().getGameRole() != null && mGameRole.getParams().equals(HZData.getInstance().getGameRole().getParams())) {
            HZSDKLog.d("更新信息跟上次信息一样 不需要更新");
            return false;
        }
        // The throttle time and the stored role are updated before the request, so both advance
        // even if the request later fails.
        this.preUpdateRoleTime = currentTime;
        Map<String, Object> params = mGameRole.getParams();
        params.put("gameId", this.getUserInfo().gameId);
        params.put("isLogin", isLogin);
        params.put("model", this.getUserInfo().deviceInfo.model);
        params.put("gameVersion", this.getUserInfo().gameVersion);
        params.put("channel", this.getUserInfo().channel);
        params.put("recommend", this.getUserInfo().recommend);
        HZData.getInstance().setGameRole(mGameRole);
        this.httpPost(SDKApi.getApiUrl() + "role", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject json) throws Exception {
                if (json == null) {
                    return;
                }
                if (json.getInt("code") == 0) {
                    HZSDKLog.d("更新角色成功");
                }
            }
        });
        // true means a request was sent, not that the server accepted it.
        return true;
    }

    @Override
    public void loginRole(GameRole mGameRole) {
        // isLogin is 1 for a login and 0 for a plain update.
        this.updateRole(mGameRole, 1);
    }
    @Override
    public void updateRole(GameRole mGameRole) {
        this.updateRole(mGameRole, 0);
    }
}
