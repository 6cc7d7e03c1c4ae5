package com.sytavel.sdk.controller;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;

/**
 * App-wide settings that the account center changes: theme and language.
 */
public class AppController extends BaseController {

    private static AppController mInstance;

    public static synchronized AppController getInstance() {
        if (mInstance == null) {
            mInstance = new AppController();
        }
        return mInstance;
    }

    /**
     * Sets the theme for SDK pages; saved under HZ_USER_DEFAULTS_KEY_THEME when save is true.
     */
    public void setAppTheme(Activity activity, String theme, boolean save) {
        mActivity = activity;
        getUserInfo().theme = theme;
        if (save) {
            UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_THEME, theme);
        }
    }

    /**
     * Sets the SDK language (e.g. "zh_TW"), saves it under HZ_USER_DEFAULTS_KEY_LOCAL, which
     * HZData.init reads on the next start, and applies its locale to the activity's resources.
     */
    public void setAppLanguage(Activity activity, String lang) {
        mActivity = activity;
        getUserInfo().lang = lang;
        UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_LOCAL, lang);

        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(SdkUtil.sdkLangToLocale(lang));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
