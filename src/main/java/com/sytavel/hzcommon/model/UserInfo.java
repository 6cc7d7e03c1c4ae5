/*
 * Holds the session and game context for the current user: login name, user id, the pi login
 * token, channel and game ids, version strings, display and locale settings, and a DeviceInfo.
 * Defaults come from field initializers and the constructor. logout clears only the login
 * identity.
 */
package com.sytavel.hzcommon.model;

public class UserInfo {

    // 用户登录name
    public String loginUserName;
    // 用户游戏id
    public String userId;
    // 登录令牌
    public String pi;
    // 游戏渠道号
    public int channel;
    // 游戏id
    public int gameId;
    // 游戏名称
    public String gameName;
    // 游戏版本号
    public String gameVersion;
    // googlePlayerId
    public String googlePlayerId;
    // app版本号
    public String appVersion;
    // 语言
    public String lang = "en_US";
    public String theme = "dark";
    // 货币单位
    public String currency = "CNY";
    // 推荐人
    public String recommend = "";
    // 应用来源
    public String installOrigin = "";
    // 游戏设备id
    public int gameDeviceId;
    // DeviceInfo
    public DeviceInfo deviceInfo;

    public UserInfo() {
        this.installOrigin = "";
        this.googlePlayerId = "";
        this.recommend = "";
        this.pi = "";
        // A new DeviceInfo has its fields unset until its init(Activity) is called, and this
        // constructor does not call it.
        this.deviceInfo = new DeviceInfo();
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "channel=" + channel +
                ", gameId=" + gameId +
                ", gameName='" + gameName + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", lang='" + lang + '\'' +
                ", currency='" + currency + '\'' +
                ", recommend='" + recommend + '\'' +
                ", gameDeviceId='" + gameDeviceId + '\'' +
                '}';
    }

    /**
     * Resets userId, loginUserName and pi to "". The game, device and locale fields keep their
     * values, so the same object can be reused for the next login.
     */
    public void logout() {
        this.userId = "";
        this.loginUserName = "";
        this.pi = "";
    }
}
