/*
 * Singleton hub that fans SDK events out to the game. Listeners registered through HZPlatform
 * receive login, pay, language, account and failure events, and activity callbacks receive
 * lifecycle calls. Each dispatch walks its list in registration order on the caller's thread.
 * Failures are also logged, and login, pay and register failures are tracked as events. An account
 * switch logs the platform out before any listener hears of it.
 */
package com.sytavel.hzplatform.base;

import android.content.Intent;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.base.IActivityCallback;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.IHZSDKListener;
import com.sytavel.hzplatform.plugin.HZTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class SDKAgent {

    private static SDKAgent instance = null;

    /**
     * Registration order is dispatch order; setSDKListener rejects duplicates and null.
     */
    private List<IHZSDKListener> listeners = new ArrayList<>();

    /**
     * A callback must not add or remove callbacks while a dispatch loop runs, because the
     * ArrayList iterator would throw ConcurrentModificationException.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList<>(1);

    public static SDKAgent getInstance() {
        if (instance == null) {
            instance = new SDKAgent();
        }
        return instance;
    }

    private SDKAgent() {
    }

    /**
     * The duplicate check uses equals, so a callback registered twice is still called only once
     * per event.
     */
    public void setActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * Callbacks that are null or not registered are ignored.
     */
    public void removeActivityCallback(IActivityCallback callback) {
        if (callback != null && activityCallbacks.contains(callback)) {
            activityCallbacks.remove(callback);
        }
    }

    public void setSDKListener(IHZSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public void onInAppQuerySuccess(String result) {
        for (IHZSDKListener listener : listeners) {
            listener.onInAppQuerySuccess(result);
        }
    }

    public void onLoginSuccess(String data) {
        for (IHZSDKListener listener : listeners) {
            listener.onLoginSuccess(data);
        }
    }

    public void onPaySuccess(String data) {
        for (IHZSDKListener listener : listeners) {
            listener.onPaySuccess(data);
        }
    }

    public void onPaySuccess2(String productId, int amount) {
        for (IHZSDKListener listener : listeners) {
            listener.onPaySuccess2(productId, amount);
        }
    }

    /**
     * Logout runs first, so listeners already see cleared session data and a hidden float ball
     * when they react.
     */
    public void onSwitchAccount() {
        // 退出登录
        HZPlatform.getInstance().logout();

        for (IHZSDKListener listener : listeners) {
            listener.onSwitchAccount();
        }
    }

    public void onUpdateLanguage(String language) {
        for (IHZSDKListener listener : listeners) {
            listener.onUpdateLanguage(language);
        }
    }

    /**
     * Listeners are told first, then the code picks a tracking event: CHECKFAILED becomes
     * hz_login_fail, both RECHARGE codes become hz_pay_fail and REGISTER_FAIL becomes
     * hz_regis_fail, each with code and msg in the payload. Any other code, such as NOT_LOGIN from
     * HZPlatform.showFloatBall, is only logged and forwarded.
     */
    public void onSdkFail(int code, String msg) {
        // 打印错误信息
        HZSDKLog.e("HZSDK: Fail code", code + " msg:" + msg);
        for (IHZSDKListener listener : listeners) {
            listener.onSdkFail(code, msg);
        }
        HashMap<String, Object> payload;
        switch (code) {
            case HZConstants.SYTAVEL_SDK_ERROR_CHECKFAILED:
                //登录失败
                payload = new HashMap<>();
                payload.put("code", code);
                payload.put("msg", msg);
                HZTrack.getInstance().trackEvent("hz_login_fail", payload);
                break;
            case HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_FAILED:
            case HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_VERIFIED_FAILED:
                //充值错误
                payload = new HashMap<>();
                payload.put("code", code);
                payload.put("msg", msg);
                HZTrack.getInstance().trackEvent("hz_pay_fail", payload);
                break;
            case HZConstants.SYTAVEL_SDK_ERROR_REGISTER_FAIL:
                //注册失败
                payload = new HashMap<>();
                payload.put("code", code);
                payload.put("msg", msg);
                HZTrack.getInstance().trackEvent("hz_regis_fail", payload);
                break;
            default:
                break;
        }
    }

    /**
     * Each lifecycle method below forwards the same call to every callback in order; they fire
     * only when something calls these methods, because the agent does not observe the Activity
     * itself.
     */
    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onStart();
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onRestart();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onResume();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onPause();
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onDestroy();
            }
        }
    }

    /**
     * Arguments pass through unchanged, and every callback receives every result, so each must
     * check requestCode itself.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onUserLeaveHint() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onUserLeaveHint();
            }
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }
}
