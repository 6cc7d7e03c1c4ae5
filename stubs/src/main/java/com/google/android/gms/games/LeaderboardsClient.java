// Stand-in for the Play Games LeaderboardsClient; does no network or IPC work.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.StubTask;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Leaderboards kept in memory: the best submitted score per leaderboard, readable through
 * getBestScore. Calls made while no player is signed in are ignored.
 */
public class LeaderboardsClient {
    /** Action of the games app's leaderboard screen Intent, with the id under EXTRA_LEADERBOARD_ID. */
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.stub.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private static final Map<String, Long> bestScores = new HashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        if (PlayGames.currentPlayer() == null) {
            return;
        }
        synchronized (LeaderboardsClient.class) {
            bestScores.merge(leaderboardId, score, Math::max);
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return StubTask.success(new Intent(ACTION_SHOW_LEADERBOARD)
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    /** The best score submitted to the leaderboard, or null when none was. */
    public static synchronized Long getBestScore(String leaderboardId) {
        return bestScores.get(leaderboardId);
    }
}
