/*
 * Declares the login, account, role, float-ball, leaderboard and achievement operations a user
 * plugin provides, and the type HZUser.init uses to obtain one.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.ReportRole;

public interface IUser extends IPlugin {

    /**
     * HZUser.init passes this value to PluginFactory.initPlugin.
     */
    int PLUGIN_TYPE = HZConstants.PLUGIN_TYPE_USER;

    void login();
    void login(int[] loginPlatforms);
    void showAccountCenter(String extraData);
    void reportRole(ReportRole data);
    void showFloatBall(int x, int y);
    void hideFloatBall();
    void submitLeaderboard(String leaderboardId, long score);
    void showLeaderboard(String leaderboardId);
    void showAchievements();
    void unlockAchievements(String achievementId);
    void incrementAchievements(String achievementId, int numsteps);
}
