/*
 * Keeps process-wide SDK session state in a lazily created singleton: the UserInfo, the token
 * string, the current GameRole and the allowed login modes. init must run first. It sets up
 * UserDefaultsUtil and fills UserInfo from the Activity and from stored preferences. It then moves
 * old saved accounts, both a stored account list and a single username/password pair, into
 * UserAccountUtil and blanks the old keys. changGameId re-reads the per-game device id, and logout
 * clears the user, the token and the role.
 */
package com.sytavel.hzcommon;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.HZUserAccount;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.model.UserInfo;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HZData {

    /**
     * Preference keys for UserDefaultsUtil. GAME_DEVICE_ID is a prefix that is completed with the
     * gameId.
     */
    public static final String HZ_USER_DEFAULTS_KEY_GAME_DEVICE_ID = "sytavel_sdk_user_device";
    public static final String HZ_USER_DEFAULTS_KEY_THEME = "sytavel_sdk_theme";
    public static final String HZ_USER_DEFAULTS_KEY_REQ_IDFA = "sytavel_sdk_user_req_idfa";
    public static final String HZ_USER_DEFAULTS_KEY_IDFA = "sytavel_sdk_idfa";
    public static final String HZ_USER_DEFAULTS_KEY_DEVICE = "sytavel_sdk_user_register_device";//用户是通过对应的设备注册的并登录的，填写对应的设备
    public static final String HZ_USER_DEFAULTS_KEY_RECOMMEND = "sytavel_sdk_recommend";
    public static final String HZ_USER_DEFAULTS_KEY_USERNAME = "sytavel_sdk_user_username";
    /**
     * init reads USERNAME, PASSWORD and ACCOUNTS only to migrate them, then overwrites them with
     * "".
     */
    public static final String HZ_USER_DEFAULTS_KEY_PASSWORD = "sytavel_sdk_user_password";
    public static final String HZ_USER_DEFAULTS_KEY_LOCAL = "sytavel_sdk_local";
    public static final String HZ_USER_DEFAULTS_KEY_ACCOUNTS = "sytavel_sdk_accounts";

    /**
     * The token is null until setTokenData is called. logout resets it to "" rather than null.
     */
    private String tokenData = null;
    /**
     * Created with the instance and never reassigned, so getUserInfo never returns null. init and
     * changGameId change its fields in place.
     */
    private UserInfo userInfo = new UserInfo();
    private GameRole _gameRole;

    /**
     * Null until setLoginModes is called. getLoginModes replaces a null with an empty array.
     */
    private int[] loginModes;

    private static HZData instance;

    private HZData() {

    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static HZData getInstance() {

        if (instance == null) {
            instance = new HZData();
        }

        return instance;

    }

    public void init(Activity context, int channel, int gameId) {

        // Runs first because every read below goes through UserDefaultsUtil.getInstance().
        UserDefaultsUtil.init(context);

        userInfo.deviceInfo.init(context);

        userInfo.channel = channel;

        userInfo.gameId = gameId;

        userInfo.gameName = SdkUtil.getAppName(context);

        userInfo.gameVersion = SdkUtil.getAppVersionCode(context);

        // The device id is stored per game: the key is the prefix plus gameId, e.g. gameId 5 reads
        // "sytavel_sdk_user_device5". It is 0 when nothing is saved.
        userInfo.gameDeviceId = UserDefaultsUtil.getInstance().getInt(HZ_USER_DEFAULTS_KEY_GAME_DEVICE_ID + getUserInfo().gameId, 0);

        userInfo.appVersion = SdkUtil.getAppVersionName(context);

        // A locale saved under HZ_USER_DEFAULTS_KEY_LOCAL takes priority. SdkUtil.getSdkLang is
        // only the default when nothing is saved.
        userInfo.lang = UserDefaultsUtil.getInstance().getString(HZ_USER_DEFAULTS_KEY_LOCAL, SdkUtil.getSdkLang(context));

        List<HZUserAccount> userAccountList = UserDefaultsUtil.getDataList(HZ_USER_DEFAULTS_KEY_ACCOUNTS, HZUserAccount.class);

        // Migration runs only when the old list has entries. An empty list leaves the key as it
        // is.
        if (userAccountList.size() > 0) {

            // Sorts by getTime in ascending order, so accounts are added oldest first. For
            // example, times 30, 10, 20 are added as 10, 20, 30. Equal times keep their stored
            // order because Collections.sort is stable.
            Collections.sort(userAccountList, new Comparator<HZUserAccount>() {
                @Override
                public int compare(HZUserAccount account1, HZUserAccount account2) {

                    if (account1.getTime() < account2.getTime()) {
                        return -1;
                    } else if (account1.getTime() > account2.getTime()) {
                        return 1;
                    }

                    return 0;
                }
            });

            for (HZUserAccount hzAccount: userAccountList) {

                UserAccount account = null;

                // Only the "sytavel", "fb" and "google" types are migrated. Entries of any other
                // type are skipped, and the whole old list is then blanked.
                if ("sytavel".equals(hzAccount.getAccountType())) {

                    // For the sytavel type, the username also serves as the display name and the
                    // token is "". For fb and google, the name and token come from their own
                    // fields.
                    account = new UserAccount(UserAccount.UserAccountType.SYTAVEL, hzAccount.getUserName(), hzAccount.getUserPassword(), hzAccount.getUserName(), "");

                } else if("fb".equals(hzAccount.getAccountType())) {

                    account = new UserAccount(UserAccount.UserAccountType.FACEBOOK, hzAccount.getUserName(), hzAccount.getUserPassword(), hzAccount.getFbName(), hzAccount.getFbToken());

                } else if ("google".equals(hzAccount.getAccountType())) {

                    account = new UserAccount(UserAccount.UserAccountType.GOOGLE, hzAccount.getUserName(), hzAccount.getUserPassword(), hzAccount.getGoogleName(), hzAccount.getGoogleToken());

                } else {

                    account = null;
                }

                if (account != null) {

                    UserAccountUtil.addUserAccountList(context, account);
                }
            }

            //清空旧数据，已转换到新数据
            UserDefaultsUtil.getInstance().savaString(HZ_USER_DEFAULTS_KEY_ACCOUNTS, "");
        }


        // The null default makes a missing key count as empty in the TextUtils check below.
        String name = UserDefaultsUtil.getInstance().getString(HZ_USER_DEFAULTS_KEY_USERNAME, null);

        String password = UserDefaultsUtil.getInstance().getString(HZ_USER_DEFAULTS_KEY_PASSWORD, null);

        // Legacy single-account keys are migrated only when both are present and not empty. Both
        // are then overwritten with "".
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {

            UserAccount account = new UserAccount(UserAccount.UserAccountType.SYTAVEL, name, password, name, "");

            UserAccountUtil.addUserAccountList(context, account);

            //清空旧数据，已转换到新数据
            UserDefaultsUtil.getInstance().savaString(HZ_USER_DEFAULTS_KEY_USERNAME, "");
            UserDefaultsUtil.getInstance().savaString(HZ_USER_DEFAULTS_KEY_PASSWORD, "");
        }

        // The theme is reset to light on every init. HZ_USER_DEFAULTS_KEY_THEME is not read here.
        userInfo.theme = HZConstants.THEME_LIGHT;

        Log.e("HZSDK", userInfo.toString());

        Log.e("HZSDK", userInfo.deviceInfo.toString());
    }

    /**
     * Changes only gameId and gameDeviceId; everything else that init filled stays as it was. For
     * example, switching to gameId 7 reads "sytavel_sdk_user_device7" and gives 0 if that key was
     * never saved.
     */
    public void changGameId(Activity context,int channel, int gameId) {
        userInfo.gameId = gameId;
        userInfo.gameDeviceId = UserDefaultsUtil.getInstance().getInt(HZ_USER_DEFAULTS_KEY_GAME_DEVICE_ID + getUserInfo().gameId, 0);

    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getTokenData() {
        return tokenData;
    }

    public void setTokenData(String data) {
        tokenData = data;
    }

    /**
     * Passes the user fields to UserInfo.logout, sets the token to "" and drops the role. Login
     * modes and game settings are kept.
     */
    public void logout() {
        userInfo.logout();
        tokenData = "";
        _gameRole = null;
    }

    public void setLoginModes(int[] loginModes) {
        this.loginModes = loginModes;
    }

    /**
     * Returns the stored array itself, so every caller sees the same object. A null is replaced
     * once by an empty array, which is then kept.
     */
    public int[] getLoginModes() {
        if (this.loginModes == null) {
            this.loginModes = new int[]{};
        }
        return this.loginModes;
    }

    public GameRole getGameRole() {
        return _gameRole;
    }

    public void setGameRole(GameRole role) {
        _gameRole = role;
    }

}
