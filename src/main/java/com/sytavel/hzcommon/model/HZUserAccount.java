/*
 * Stores one login's user name, password, time and optional Facebook and Google name/token pairs,
 * and classifies the login as "fb", "google" or "sytavel". makeUserAccount builds a name/password
 * account and the social pairs are set separately. getAccountType reads those pairs together with
 * the user name prefix.
 */
package com.sytavel.hzcommon.model;

import android.text.TextUtils;

import java.io.Serializable;

public class HZUserAccount implements Serializable {

    public void copyVal(HZUserAccount hzUserAccount) {
    }

    private String userName;
    private String userPassword;
    private String fbToken;
    private String fbName;
    private String googleToken;
    private String googleName;
    private int time;

    /**
     * The third-party fields start as empty strings, while userName and userPassword stay null
     * until set. Their getters map null to "", so getAccountType can call startsWith without a
     * null check.
     */
    public HZUserAccount() {
        super();
        this.fbToken = "";
        this.fbName = "";
        this.googleToken = "";
        this.googleName = "";
    }

    /**
     * Leaves the fb and google fields at the constructor's empty strings, so the result is
     * classified only by the user name prefix. For example, ("gp@123", pw, 0) gives "google", and
     * ("abc", pw, 0) gives "sytavel".
     */
    public static HZUserAccount makeUserAccount(String userName, String userPassword, int time) {
        HZUserAccount account = new HZUserAccount();
        account.setUserName(userName);
        account.setUserPassword(userPassword);
        account.setTime(time);
        return account;
    }

    public String getAccountType() {
        // The checks run in this order: fb name and token both set, then an "fb@" prefix, then
        // google name and token both set, then "gp@". So "gp@x" with fb name and token set still
        // gives "fb", and no match gives "sytavel".
        return !TextUtils.isEmpty(getFbName()) && !TextUtils.isEmpty(getFbToken()) ? "fb" : getUserName().startsWith("fb@") ? "fb" : !TextUtils.isEmpty(getGoogleName()) && !TextUtils.isEmpty(getGoogleToken()) ? "google" : getUserName().startsWith("gp@") ? "google" : "sytavel";
    }

    public String getFbName() {
        return this.fbName;
    }

    public String getFbToken() {
        return this.fbToken;
    }

    public String getGoogleName() {
        return this.googleName;
    }

    public String getGoogleToken() {
        return this.googleToken;
    }

    public int getTime() {
        return this.time;
    }

    public String getUserName() {
        return this.userName == null ? "" : this.userName;
    }

    public String getUserPassword() {
        return this.userPassword == null ? "" : this.userPassword;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }

    public void setGoogleName(String googleName) {
        this.googleName = googleName;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
