/*
 * Stores and fetches string values by key on the server through the save endpoints, using a lazily
 * created singleton. A read is sent as a GET with the key in the path and answers through
 * RequestCallbackValue. A write is sent as a POST carrying the key and value, and its response is
 * ignored.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;

import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.sdk.SDKApi;
import com.sytavel.sdk.view.WheelLoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据保存功能
 */
public class DataSaveController extends BaseController {
    private static DataSaveController mInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DataSaveController getInstance() {
        if (mInstance == null) {
            mInstance = new DataSaveController();
        }
        return mInstance;
    }

    public void requestGetData(final Activity activity, String key, final RequestCallbackValue requestCallback) { // 获取保存过的数据

        String url = SDKApi.getApiUrl() + "save/" + key;

        // No query parameters are sent; the key travels in the path.
        Map<String, Object> params = null;

        httpGet(url, params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject object) throws Exception {
                WheelLoading.getInstance().dismiss();

                if (object == null) {
                    requestCallback.onFaild();
                    return;
                }

                // Only code 0 yields a value; any other code, like a null response, calls onFaild.
                int code = object.getInt("code");
                if (code == 0) {
                    String value = object.getString("value");
                    requestCallback.onSuccess(value);

                } else {
                    requestCallback.onFaild();
                }
            }
        });
    }

    public void requestSaveData(Activity activity, String key, String value) { // 保存数据

        String url = SDKApi.getApiUrl() + "save";

        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("value", value);

        HZSDKLog.d("SaveData:" + key + " " + value);

        // The reply, including null, is not checked, so callers learn nothing of success or
        // failure.
        httpPost(url, params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject object) throws Exception {

            }
        });
    }
}
