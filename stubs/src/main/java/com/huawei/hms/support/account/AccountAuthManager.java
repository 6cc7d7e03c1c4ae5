// Stand-in for the HMS AccountAuthManager; sends nothing over the network.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

/**
 * parseAuthResultFromIntent reads the sign-in screen's result Intent: with a non-empty
 * EXTRA_OPEN_ID (and no EXTRA_ERROR_CODE) a successful task of the account; otherwise a failed
 * task whose exception is an ApiException with the EXTRA_ERROR_CODE status (int), or
 * STATUS_CANCELLED when the data is null or carries no account.
 */
public class AccountAuthManager {
    /** Result extras: open id and display name (Strings), error code (int). */
    public static final String EXTRA_OPEN_ID = "huawei_open_id";
    public static final String EXTRA_DISPLAY_NAME = "huawei_display_name";
    public static final String EXTRA_ERROR_CODE = "huawei_error_code";
    public static final int STATUS_CANCELLED = 2012;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ERROR_CODE)) {
            int code = data.getIntExtra(EXTRA_ERROR_CODE, STATUS_CANCELLED);
            return Task.forException(new ApiException(code, "sign-in failed"));
        }
        String openId = data == null ? null : data.getStringExtra(EXTRA_OPEN_ID);
        if (TextUtils.isEmpty(openId)) {
            return Task.forException(new ApiException(STATUS_CANCELLED, "sign-in cancelled"));
        }
        return Task.forResult(new AuthAccount(openId, data.getStringExtra(EXTRA_DISPLAY_NAME)));
    }
}
