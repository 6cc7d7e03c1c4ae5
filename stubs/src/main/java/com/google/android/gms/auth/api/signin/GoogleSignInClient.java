// Stand-in for the Google sign-in GoogleSignInClient; does no network or IPC work.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /**
     * The Intent for the provider's sign-in screen (action GoogleSignIn.ACTION_SIGN_IN). Its result
     * Intent is to carry the account under GoogleSignIn.EXTRA_ACCOUNT_ID / EXTRA_DISPLAY_NAME /
     * EXTRA_ID_TOKEN.
     */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
