/*
 * Keeps the SDK's login data in one private SharedPreferences file named by ACCOUT_KEY: an
 * auto-login flag, the saved account list as Gson JSON under "accounts", and the last used account
 * as JSON under "lastAccount". Every list change works as read, edit, write back: the whole list
 * is loaded, changed in memory and rewritten with a synchronous commit. Adding or updating an
 * account first removes the matching entry, then places the new one with addFirst.
 */
package com.sytavel.hzcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.model.UserAccounts;

public class UserAccountUtil {

    public static String ACCOUT_KEY = "HZAccount";

    public static void saveLoginState(Context context, boolean autoLogin) {
        SharedPreferences.Editor edit = context.getSharedPreferences(ACCOUT_KEY, Context.MODE_PRIVATE).edit();
        edit.putBoolean("autoLogin", autoLogin);
        edit.commit();
    }

    /**
     * Defaults to true when saveLoginState has never been called.
     */
    public static boolean isAutoLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ACCOUT_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean("autoLogin", true);
    }

    public static boolean accountNull(Context context) {
        UserAccounts list = getUserAccountList(context);
        return list == null || list.size() == 0;
    }

    /**
     * Returns an empty list when nothing is stored. It can return null when the stored JSON is the
     * literal "null", which setUserAccountList writes for a null argument, so callers here check
     * for null.
     */
    public static UserAccounts getUserAccountList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ACCOUT_KEY, Context.MODE_PRIVATE);
        String accountListJson = sp.getString("accounts", null);
        if (accountListJson == null) {
            return new UserAccounts();
        }

        Gson gson = new Gson();
        UserAccounts list = gson.fromJson(accountListJson, UserAccounts.class);
        HZSDKLog.d("AccountList: " + (list == null ? 0 : list.size()));
        return list;
    }

    public static void setUserAccountList(Context context, UserAccounts accounts) {
        SharedPreferences.Editor edit = context.getSharedPreferences(ACCOUT_KEY, Context.MODE_PRIVATE).edit();
        HZSDKLog.d("setUserAccountList: " + (accounts == null ? 0 : accounts.size()));
        edit.putString("accounts", new Gson().toJson(accounts));
        edit.commit();
    }

    /**
     * Removing first keeps the account from appearing twice. removeAccount writes the list itself,
     * so the list is read again here before the account is prepended.
     */
    public static void addUserAccountList(Context context, UserAccount account) {
        removeAccount(context, account);
        UserAccounts list = getUserAccountList(context);
        if (list == null) {
            list = new UserAccounts();
        }
        list.addFirst(account);
        setUserAccountList(context, list);
    }

    /**
     * Stores the caller's JSON as is. A null value removes the key, because putString with null
     * acts as a remove.
     */
    public static void setLastUserAccount(Context context, String accountJson) {
        SharedPreferences.Editor edit = context.getSharedPreferences(ACCOUT_KEY, Context.MODE_PRIVATE).edit();
        edit.putString("lastAccount", accountJson);
        edit.commit();
    }

    public static void setLastUserAccount(Context context, UserAccount lastAccout) {
        SharedPreferences.Editor edit = context.getSharedPreferences(ACCOUT_KEY, Context.MODE_PRIVATE).edit();
        edit.putString("lastAccount", lastAccout == null ? null : new Gson().toJson(lastAccout));
        edit.commit();
    }

    /**
     * A null, empty or blank stored value means there is no last account.
     */
    public static UserAccount getLastUserAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ACCOUT_KEY, Context.MODE_PRIVATE);
        String json = sp.getString("lastAccount", null);
        if (SdkUtil.isNullOrEmpty(json)) {
            return null;
        }

        HZSDKLog.d("LastAccount loaded");
        Gson gson = new Gson();
        return gson.fromJson(json, UserAccount.class);
    }

    /**
     * Matching is decided by UserAccounts.isContain and remove. When nothing matches, nothing is
     * written.
     */
    public static void removeAccount(Context context, UserAccount account) {
        UserAccounts list = getUserAccountList(context);
        if (list == null || !list.isContain(account)) {
            return;
        }
        list.remove(account);
        setUserAccountList(context, list);
    }

    /**
     * Puts newAccount at the front of the list in place of oldAccount, and adds it even if
     * oldAccount was never stored. The last account is replaced only when its user name equals
     * oldAccount's. oldAccount must be non-null whenever a last account is stored, since its user
     * name is read.
     */
    public static void updatePWD(Context context, UserAccount oldAccount, UserAccount newAccount) {
        UserAccounts list = getUserAccountList(context);
        UserAccount lastAccount = getLastUserAccount(context);
        if (lastAccount != null && TextUtils.equals(oldAccount.getUserName(), lastAccount.getUserName())) {
            setLastUserAccount(context, newAccount);
        }
        if (list == null) {
            list = new UserAccounts();
        }
        if (list.isContain(oldAccount)) {
            list.remove(oldAccount);
        }
        list.addFirst(newAccount);
        setUserAccountList(context, list);
    }
}
