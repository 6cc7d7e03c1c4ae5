/*
 * Describes a login: its UserAccountType, user name, password, third-party display name and token.
 * Every constructor chains to the five-argument form and fills unused strings with "".
 * getAccountName and getAccountIcon map the type to a label and an icon name, equals compares
 * every field, and toString serializes the object with Gson.
 */
package com.sytavel.hzcommon.model;

import com.google.gson.Gson;
import com.sytavel.hzcommon.HZConstants;

public class UserAccount {

    /**
     * getAccountName and getAccountIcon have no branch for APPLE, so it is shown the same way as
     * SYTAVEL.
     */
    public enum UserAccountType {
        SYTAVEL, // 传统登录
        GOOGLE, // google登录
        FACEBOOK, // facebook登录
        TWITTER, // twitter登录
        APPLE, //apple登录
        HUAWEI, // 华为登录
        VK, // vk登录
        GOOGLE_PLAY_GAME, // google游戏登录
    }

    //渠道
    public UserAccountType accountType;
    //账号名
    public String userName;
    //密码
    public String passWord;
    //token
    public String token;
    //第三方账号名字
    public String thirdName;

    /**
     * The default account is a SYTAVEL account with all four strings empty.
     */
    public UserAccount(){
        this(UserAccountType.SYTAVEL,"","","","");
    }

    /**
     * For token-based logins: userName, passWord and thirdName are set to "", and token takes the
     * given value.
     */
    public UserAccount(UserAccountType accountType, String token) {
        this(accountType, "", "", "", token);
    }

    /**
     * For name/password logins: thirdName and token are set to "".
     */
    public UserAccount(UserAccountType accountType, String userName, String passWord) {
        this(accountType, userName, passWord, "", "");
    }

    /**
     * The argument order is type, userName, passWord, thirdName, token, with token last, which
     * differs from the field order above. Swapping thirdName and token at a call site compiles but
     * stores each value in the other's field.
     */
    public UserAccount(UserAccountType accountType, String userName, String passWord, String thirdName, String token) {
        this.accountType = accountType;
        this.userName = userName;
        this.passWord = passWord;
        this.token = token;
        this.thirdName = thirdName;
    }

    @Override
    public String toString() {
        // Gson writes every non-transient instance field. The JSON therefore includes passWord and
        // token, and it writes accountType by its enum name.
        return new Gson().toJson(this);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false before any field is read.
        if(!(obj instanceof UserAccount)){
            return false;
        }

        UserAccount account = (UserAccount)obj;
        // The type is compared with ==, which is exact for enum constants. Each string must match
        // exactly, so two accounts that differ only in token are not equal.
        if (this.accountType == account.getAccountType()
                && this.userName.equals(account.getUserName())
                && this.passWord.equals(account.getPassWord())
                && this.thirdName.equals(account.getThirdName())
                && this.token.equals(account.getToken())
        ) {
            return true;
        }

        return false;
    }

    public String getAccountName() {
        // SYTAVEL and APPLE both fall through to "sytavel".
        String accountName = "sytavel";
        if (this.accountType == UserAccountType.FACEBOOK) {
            accountName = "facebook";
        }else if (this.accountType == UserAccountType.GOOGLE) {
            accountName = "google";
        } else if (this.accountType == UserAccountType.TWITTER) {
            accountName = "twitter";
        } else if (this.accountType == UserAccountType.HUAWEI) {
            accountName = "huawei";
        } else if (this.accountType == UserAccountType.VK) {
            accountName = "vk";
        } else if (this.accountType == UserAccountType.GOOGLE_PLAY_GAME) {
            accountName = "googlePlayGame";
        }
        return accountName;
    }

    public String getAccountIcon() {
        String accountName = "icon_sytavel";
        String gzoneIcon = "gzone_logo";
        if (this.accountType == UserAccountType.FACEBOOK) {
            accountName = "icon_facebook";
        } else if (this.accountType == UserAccountType.GOOGLE) {
            accountName = "icon_google";
        } else if (this.accountType == UserAccountType.TWITTER) {
            accountName = "icon_twitter";
        } else if (this.accountType == UserAccountType.HUAWEI) {
            accountName = "icon_huawei";
        } else if (this.accountType == UserAccountType.VK) {
            accountName = "icon_vk";
        } else if (this.accountType == UserAccountType.GOOGLE_PLAY_GAME) {
            accountName = "icon_pgs";
        }else{
            // Only the default branch (SYTAVEL, APPLE) switches to gzone_logo under isGZONE.
            // Third-party icons stay the same.
            if(HZConstants.isGZONE()){
                accountName = gzoneIcon;
            }
        }
        return accountName;
    }

    public UserAccountType getAccountType() {
        return accountType;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getThirdName() {
        return thirdName;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccountType(UserAccountType accountType) {
        this.accountType = accountType;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
