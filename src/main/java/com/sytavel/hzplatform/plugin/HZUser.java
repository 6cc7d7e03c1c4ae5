/*
 * Wraps the user plugin from PluginFactory, which covers login, the account center, role
 * reporting, the float ball, leaderboards and achievements. Each method forwards its arguments
 * unchanged. Before init, or when the factory returns null, every call is ignored and isSupport
 * returns false.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZUser {

    private static HZUser instance;

    private IUser userPlugin;

    public static HZUser getInstance() {

        if (instance == null) instance = new HZUser();

        return instance;
    }

    public boolean isSupport(String method) {
        if (userPlugin == null) return false;
        return userPlugin.isSupportMethod(method);
    }

    public void init() {
        // The plugin type comes from IUser.PLUGIN_TYPE.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
    }


    public void login() {
        if (userPlugin == null) return;

        userPlugin.login();
    }

    /**
     * The loginPlatforms array reaches the plugin unchecked, so null or empty handling is left to
     * the plugin.
     */
    public void login(int[] loginPlatforms) {
        if (userPlugin == null) return;
        userPlugin.login(loginPlatforms);
    }

    public void showAccountCenter(String extraData) {
        if (userPlugin == null) return;

        userPlugin.showAccountCenter(extraData);
    }

    public void reportRole(ReportRole data) {
        if (userPlugin == null) return;

        userPlugin.reportRole(data);
    }

    /**
     * The x and y values go to the plugin as given, with no range check here.
     */
    public void showFloatBall(int x, int y) {
        if (userPlugin == null) return;

        userPlugin.showFloatBall(x, y);
    }

    public void hideFloatBall() {
        if (userPlugin == null) return;

        userPlugin.hideFloatBall();
    }

    /**
     * The score is a long and goes to the plugin without validation.
     */
    public void submitLeaderboard(String leaderboardId, long score) {
        if (userPlugin == null) return;

        userPlugin.submitLeaderboard(leaderboardId, score);
    }

    public void showLeaderboard(String leaderboardId) {
        if (userPlugin == null) return;

        userPlugin.showLeaderboard(leaderboardId);
    }

    public void showAchievements() {
        if (userPlugin == null) return;

        userPlugin.showAchievements();
    }

    public void unlockAchievements(String achievementId) {
        if (userPlugin == null) return;

        userPlugin.unlockAchievements(achievementId);
    }

    /**
     * numsteps is forwarded as is, and zero or negative values are not filtered here.
     */
    public void incrementAchievements(String achievementId, int numsteps) {
        if (userPlugin == null) return;

        userPlugin.incrementAchievements(achievementId, numsteps);
    }
}
