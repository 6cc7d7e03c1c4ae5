// Stand-in for the Play Games PlayGames entry point; does no network or IPC work.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.tasks.StubTask;
import com.google.android.gms.tasks.Task;

/**
 * Keeps the signed-in player as its own (static) state. The user's side (a test, the start
 * command) either sets a player as already signed in (setSignedInPlayer) or answers the sign-in
 * screen that signIn() started (deliverSignInResult, the player under EXTRA_PLAYER_ID /
 * EXTRA_DISPLAY_NAME).
 */
public final class PlayGames {

    /** Action of the provider's sign-in screen Intent, started with request code RC_SIGN_IN. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.games.stub.SIGN_IN";
    public static final int RC_SIGN_IN = 9201;
    /** Result extras: the player id (required) and display name. */
    public static final String EXTRA_PLAYER_ID = "play_games_player_id";
    public static final String EXTRA_DISPLAY_NAME = "play_games_display_name";

    static final int STATUS_SIGN_IN_REQUIRED = 4;

    private static Player player;
    private static StubTask<AuthenticationResult> pendingSignIn;

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    /** User's side: sign a player in without the screen; a null id signs out. */
    public static synchronized void setSignedInPlayer(String playerId, String displayName) {
        player = TextUtils.isEmpty(playerId) ? null : new Player(playerId, displayName);
    }

    /**
     * User's side: the result of the sign-in screen. RESULT_OK with a player id signs that player
     * in; anything else leaves the player signed out. The pending signIn() task then completes
     * (authenticated or not). Returns false when no sign-in was waiting.
     */
    public static boolean deliverSignInResult(int resultCode, Intent data) {
        StubTask<AuthenticationResult> task;
        boolean authenticated;
        synchronized (PlayGames.class) {
            task = pendingSignIn;
            pendingSignIn = null;
            String id = data == null ? null : data.getStringExtra(EXTRA_PLAYER_ID);
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(id)) {
                player = new Player(id, data.getStringExtra(EXTRA_DISPLAY_NAME));
            }
            authenticated = player != null;
        }
        if (task == null) {
            return false;
        }
        task.complete(new AuthenticationResult(authenticated));
        return true;
    }

    static synchronized Player currentPlayer() {
        return player;
    }

    static synchronized Task<AuthenticationResult> authenticatedTask() {
        return StubTask.success(new AuthenticationResult(player != null));
    }

    static Task<AuthenticationResult> startSignIn(Activity activity) {
        StubTask<AuthenticationResult> previous;
        StubTask<AuthenticationResult> task;
        synchronized (PlayGames.class) {
            if (player != null) {
                return StubTask.success(new AuthenticationResult(true));
            }
            previous = pendingSignIn;
            task = new StubTask<>();
            pendingSignIn = task;
        }
        if (previous != null) {
            previous.complete(new AuthenticationResult(false));
        }
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), RC_SIGN_IN);
        return task;
    }
}
