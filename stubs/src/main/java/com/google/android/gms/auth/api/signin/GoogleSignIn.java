// Stand-in for the Google sign-in GoogleSignIn entry point; does no network or IPC work.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.StubTask;
import com.google.android.gms.tasks.Task;

/**
 * Sign-in goes through the provider's screen: the caller starts getSignInIntent() for a result,
 * and the user's side (a test, the start command) delivers the result Intent carrying the account
 * under the EXTRA_* names below.
 */
public final class GoogleSignIn {

    /** Action of the provider's sign-in screen Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.stub.SIGN_IN";
    /** Result extras: the account id (required), display name and id token (optional). */
    public static final String EXTRA_ACCOUNT_ID = "google_signin_account_id";
    public static final String EXTRA_DISPLAY_NAME = "google_signin_display_name";
    public static final String EXTRA_ID_TOKEN = "google_signin_id_token";

    /** Status code of a sign-in the user cancelled (or that returned no account). */
    public static final int STATUS_SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The account in the result Intent; no data or no account id fails with ApiException 12501. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (TextUtils.isEmpty(id)) {
            return StubTask.failure(new ApiException(STATUS_SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return StubTask.success(new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN)));
    }
}
