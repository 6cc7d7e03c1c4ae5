/*
 * Submits real-name identity checks to the server and reports the result through a
 * RequestCallback, using a lazily created singleton. Each request stores the activity, shows the
 * loading wheel, posts through httpPost and dismisses the wheel when the reply arrives. A null
 * reply toasts a network failure and reports an SDK failure. A non-zero code toasts the server's
 * msg. On success the returned pi is saved on the shared user info. requestIdCard reads status and
 * pi at the top level; requestIdCardVN reads them from a nested data object and also sends the
 * user id.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;

import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.sdk.SDKApi;
import com.sytavel.sdk.view.WheelLoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名
 */
public class IdCardController extends BaseController {
    private static IdCardController mInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized IdCardController getInstance() {
        if (mInstance == null) {
            mInstance = new IdCardController();
        }
        return mInstance;
    }

    /**
     * 认证用户
     */
    public void requestIdCard(final Activity activity, String name, String idNo, final RequestCallback requestCallback) {
        // Stored so the loading wheel can be shown on it; the response handler uses the activity
        // parameter directly.
        mActivity = activity;

        String url = SDKApi.getApiUrl() + "idcard/check";

        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("idNum", idNo);

        WheelLoading.getInstance().show(mActivity);
        httpPost(url, params, new HttpUtil.Callback() {

            @Override
            public void onResponse(JSONObject object) throws Exception {
                WheelLoading.getInstance().dismiss();

                if (object == null) {
                    // Toasts the failure and forwards the network error code to SDKAgent before
                    // the caller's onFaild runs.
                    networkFail(activity);

                    // requestCallback may be null, and every branch checks it before calling.
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    return;
                }

                // getInt throws JSONException when code is missing, and that exception propagates
                // out of onResponse.
                int code = object.getInt("code");
                if (code == 0) {
                    Integer status = object.getInt("status"); // 0: 认证成功，1：认证中，即客户当前次可继续游玩；2：认证失败

                    // Status 1 succeeds without storing pi. Status 2 toasts and calls onFaild. Any
                    // other status falls through, stores pi, then calls onSuccess.
                    if (status == 1) {
                        ToastUtil.showToast(activity, "身份认证中,本次可继续游玩!");
                        if (requestCallback == null) {
                            return;
                        }
                        requestCallback.onSuccess();
                        return;

                    } else if (status == 2) {
                        ToastUtil.showToast(activity, "身份认证失败,请输入真实有效信息!");
                        if (requestCallback != null) {
                            requestCallback.onFaild();
                        }
                        return;

                    }

                    // 保存用户pi
                    getUserInfo().pi = object.getString("pi");
                    if (requestCallback == null) {
                        return;
                    }

                    requestCallback.onSuccess();

                } else {
                    // For a non-zero code, the server's msg is shown as given.
                    ToastUtil.showToast(activity, object.getString("msg"));

                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                }
            }
        });
    }

    /**
     * 越南认证
     *
     * @param fullname           姓名
     * @param birthday           生日
     * @param province           省份
     * @param country            国家
     * @param address            详情地址
     * @param gender             性别
     * @param peopleId           证件号
     * @param peopleId_place_get 证件签发地
     * @param peopleId_date_get  证件签发时间
     */
    public void requestIdCardVN(final Activity activity, String fullname, String birthday, String province,
                                String country, String address, String gender, String peopleId, String peopleId_place_get,
                                String peopleId_date_get, final RequestCallback requestCallback) {
        // Stored so the loading wheel can be shown on it.
        mActivity = activity;

        String url = SDKApi.getApiUrl() + "gzone/idcard";

        Map<String, Object> params = new HashMap<>();
        params.put("fullname", fullname);
        params.put("birthday", birthday);
        params.put("province", province);
        params.put("country", country);
        params.put("address", address);
        params.put("gender", gender);
        params.put("peopleId", peopleId);
        params.put("peopleId_place_get", peopleId_place_get);
        params.put("peopleId_date_get", peopleId_date_get);
        // Requires HZData to hold user info, since the user id is read from it.
        params.put("user_id", getUserInfo().userId);

        WheelLoading.getInstance().show(mActivity);
        httpPost(url, params, new HttpUtil.Callback() {

            @Override
            public void onResponse(JSONObject object) throws Exception {
                WheelLoading.getInstance().dismiss();

                if (object == null) {
                    networkFail(activity);

                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                    return;
                }

                int code = object.getInt("code");
                if (code == 0) {
                    // Unlike requestIdCard, status and pi sit inside a nested data object here.
                    JSONObject data = object.getJSONObject("data");

                    Integer status = data.getInt("status");       // 状态:0:认证成功,1:认证中,2:认证失败
                    // Only status 2 stops here, with onFaild. Status 1 is handled like 0: pi is
                    // stored and onSuccess runs.
                    if (status == 2) {
                        ToastUtil.showToast(activity, "Xác thực danh tính không thành công, vui lòng nhập thông tin thực và hợp lệ!");
                        if (requestCallback != null) {
                            requestCallback.onFaild();
                        }
                        return;
                    }

                    // 保存用户pi
                    getUserInfo().pi = data.getString("pi");
                    // pi is saved even when no callback was given.
                    if (requestCallback != null) {
                        requestCallback.onSuccess();
                    }
                } else {
                    ToastUtil.showToast(activity, object.getString("msg"));
                    if (requestCallback != null) {
                        requestCallback.onFaild();
                    }
                }
            }
        });
    }
}
