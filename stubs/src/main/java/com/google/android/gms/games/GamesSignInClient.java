// Stand-in for the Play Games GamesSignInClient; does no network or IPC work.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    /** Answers at once from the stand-in's signed-in player. */
    public Task<AuthenticationResult> isAuthenticated() {
        return PlayGames.authenticatedTask();
    }

    /**
     * Already signed in: completes at once (authenticated). Otherwise starts the provider's screen
     * (PlayGames.ACTION_SIGN_IN, request code PlayGames.RC_SIGN_IN) and completes when the user's
     * side calls PlayGames.deliverSignInResult.
     */
    public Task<AuthenticationResult> signIn() {
        return PlayGames.startSignIn(activity);
    }
}
