// Stand-in for the Play Games AchievementsClient; does no network or IPC work.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.StubTask;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Achievements kept in memory: unlocked ids and step counts, readable through the static getters.
 * Calls made while no player is signed in are ignored.
 */
public class AchievementsClient {
    /** Action of the games app's achievements screen Intent. */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.stub.SHOW_ACHIEVEMENTS";

    private static final Set<String> unlocked = new HashSet<>();
    private static final Map<String, Integer> steps = new HashMap<>();

    AchievementsClient() {
    }

    public void unlock(String achievementId) {
        if (PlayGames.currentPlayer() == null) {
            return;
        }
        synchronized (AchievementsClient.class) {
            unlocked.add(achievementId);
        }
    }

    public void increment(String achievementId, int numSteps) {
        if (PlayGames.currentPlayer() == null) {
            return;
        }
        synchronized (AchievementsClient.class) {
            steps.merge(achievementId, numSteps, Integer::sum);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return StubTask.success(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public static synchronized Set<String> getUnlocked() {
        return new HashSet<>(unlocked);
    }

    /** Steps added to the achievement so far (0 when none). */
    public static synchronized int getSteps(String achievementId) {
        return steps.getOrDefault(achievementId, 0);
    }
}
