// Stand-in for the Play Games PlayersClient; does no network or IPC work.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.StubTask;
import com.google.android.gms.tasks.Task;

public class PlayersClient {

    PlayersClient() {
    }

    /** The signed-in player; fails with ApiException (4, sign-in required) when there is none. */
    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.currentPlayer();
        if (player == null) {
            return StubTask.failure(new ApiException(PlayGames.STATUS_SIGN_IN_REQUIRED, "not signed in"));
        }
        return StubTask.success(player);
    }
}
