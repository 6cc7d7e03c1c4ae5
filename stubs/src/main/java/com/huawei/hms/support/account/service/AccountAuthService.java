// Stand-in for the HMS AccountAuthService; sends nothing over the network.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.stand_in.SIGN_IN";
    public static final String HMS_PACKAGE = "com.huawei.hwid";
    /** Request extra: whether an authorization code is asked for (boolean). */
    public static final String EXTRA_AUTHORIZATION_CODE = "huawei_authorization_code";

    private final AccountAuthParams params;

    public AccountAuthService(AccountAuthParams params) {
        this.params = params;
    }

    /** The Huawei ID sign-in screen; the caller starts it for a result. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(HMS_PACKAGE)
                .putExtra(EXTRA_AUTHORIZATION_CODE, params.isAuthorizationCodeRequested());
    }
}
