// Stand-in for the HMS AccountAuthParamsHelper; sends nothing over the network.
package com.huawei.hms.support.account.request;

/**
 * Keeps only the authorization-code flag, unlike HMS, whose helper also sets scopes such as email
 * and ID token.
 */
public class AccountAuthParamsHelper {
    private boolean authorizationCode;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        this.authorizationCode = params.isAuthorizationCodeRequested();
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(authorizationCode);
    }
}
