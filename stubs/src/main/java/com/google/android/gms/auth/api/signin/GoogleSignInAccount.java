// Stand-in for the Google sign-in GoogleSignInAccount; does no network or IPC work.
package com.google.android.gms.auth.api.signin;

/** The signed-in account as carried back in the sign-in result Intent. */
public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String displayName, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Null when the result Intent carried none. */
    public String getIdToken() {
        return idToken;
    }
}
