// Stand-in for the HMS AccountAuthParams; sends nothing over the network.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false);

    private final boolean authorizationCode;

    AccountAuthParams(boolean authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    /** Whether an authorization code is asked for (read by the stand-in's sign-in intent). */
    public boolean isAuthorizationCodeRequested() {
        return authorizationCode;
    }
}
