/*
 * Shared constants for the SDK: negative error codes, plugin type ids, locale strings, theme names
 * and analytics event names. The one method, isGZONE, reads the game id from the HZData singleton.
 */
package com.sytavel.hzcommon;

public class HZConstants {
    /**
     * Error codes are all negative and not sequential by name: -1 to -21 cover general and setup
     * failures, then -201 register, -301 login and -400/-401 recharge.
     */
    public static final int SYTAVEL_SDK_ERROR_UNKNOWN = -1;
    public static final int SYTAVEL_SDK_ERROR_CHECKFAILED = -3;
    public static final int SYTAVEL_SDK_ERROR_NETWORK = -2;
    public static final int SYTAVEL_SDK_ERROR_PARAM = -10;
    public static final int SYTAVEL_SDK_ERROR_NOT_INIT = -20;
    public static final int SYTAVEL_SDK_ERROR_INIT_FAILED = -21;
    public static final int SYTAVEL_SDK_ERROR_REGISTER_FAIL = -201;
    public static final int SYTAVEL_SDK_ERROR_NOT_LOGIN = -301;
    public static final int SYTAVEL_SDK_ERROR_RECHARGE_FAILED = -400;
    public static final int SYTAVEL_SDK_ERROR_RECHARGE_VERIFIED_FAILED = -401;

    /**
     * Plugin type ids run from 1 to 9 with no gaps.
     */
    public static final int PLUGIN_TYPE_USER = 1;//用户插件
    public static final int PLUGIN_TYPE_PAY = 2;//支付插件
    public static final int PLUGIN_TYPE_REVIEW = 3;//审核插件
    public static final int PLUGIN_TYPE_SHARE = 4;//分享插件
    public static final int PLUGIN_TYPE_ANALYTICS = 5;//统计分析插件
    public static final int PLUGIN_TYPE_ADS = 6;//广告
    public static final int PLUGIN_TYPE_TRACK = 7;
    public static final int PLUGIN_TYPE_PUSH = 8;
    public static final int PLUGIN_TYPE_IDCARD = 9;

    /**
     * Locale strings in language_REGION form.
     */
    public static final String LANG_SIMPLIFIED_CHINESE = "zh_CN";
    public static final String LANG_TRADITIONAL_CHINESE = "zh_TW";
    public static final String LANG_ENGLISH = "en_US";
    public static final String LANG_JAPAN = "ja_JP";
    public static final String LANG_KOREAN = "ko_KR";
    public static final String LANG_GERMAN = "de_DE";
    public static final String LANG_RUSSIAN = "ru_RU";
    public static final String LANG_ARABIC = "ar_SA";
    public static final String LANG_TURKISH = "tr_TR";
    public static final String LANG_VN = "vi_VN";
    public static final String LANG_PORTUGUL_BRASIL = "pt_BR";
    public static final String LANG_SPANISH_LA = "es_LA";


    /**
     * HZData.init always sets the user's theme to THEME_LIGHT.
     */
    public static final String THEME_LIGHT="light";
    public static final String THEME_DARK="dark";

    /**
     * These two end in an underscore, like SYTAVEL_SDK_EVENT_OPEN_VIEW below, so they are name
     * prefixes rather than complete event names.
     */
    public static final String SYTAVEL_SDK_EVENT_REQUEST = "hz_network_request_"; //network request
    public static final String SYTAVEL_SDK_EVENT_CLICK_BUTTON = "hz_click_button_"; // click button
    // 登陆事件
    public static final String SYTAVEL_SDK_EVENT_LOGIN_START = "hz_login_start"; // 开始登录
    public static final String SYTAVEL_SDK_EVENT_LOGIN_SUCCESS = "hz_login_success"; // 登录成功
    public static final String SYTAVEL_SDK_EVENT_LOGIN_FAIL = "hz_login_fail"; // 登录失败
    // 注册事件
    public static final String SYTAVEL_SDK_EVENT_REGIS_SUCCESS = "hz_regis_success"; // 注册成功
    public static final String SYTAVEL_SDK_EVENT_REGIS_FAIL = "hz_regis_fail"; // 注册失败
    // 支付事件
    public static final String SYTAVEL_SDK_EVENT_PAY_START = "hz_pay_start"; // 开始支付
    public static final String SYTAVEL_SDK_EVENT_PAY_SUCCESS = "hz_pay_success"; // cp 支付成功
    public static final String SYTAVEL_SDK_EVENT_PAY_FAIL = "hz_pay_fail"; // cp 支付失败
    public static final String SYTAVEL_SDK_EVENT_PAY_TOTAL_SUCCESS = "hz_pay_total_success"; // 全部验证成功
    /**
     * These are separate event names from hz_pay_start, although their comments read the same.
     */
    public static final String SYTAVEL_SDK_EVENT_PAY_START_VALUE = "hz_pay_start_value"; // 开始支付
    public static final String SYTAVEL_SDK_EVENT_PAY_START_TIMES = "hz_pay_start_times"; // 开始支付

    //看视视频
    public static final String SYTAVEL_SDK_EVENT_REWARD_VIDEO_START = "hz_reward_video_open"; // 开启视频
    public static final String SYTAVEL_SDK_EVENT_REWARD_VIDEO_SUCCESS = "hz_reward_video_success"; // 看完视频
    public static final String SYTAVEL_SDK_EVENT_OPEN_VIEW = "hz_open_view_"; // 私有事件的头，必须以 hz_open_view_开头 后面自定义

    /**
     * 引导涨粉 事件埋点
     */
    public static final String SYTAVEL_SDK_EVENT_QZF_SUCCESS= "hz_qzf_success"; // 引导涨粉
    public static final String SYTAVEL_SDK_EVENT_GFZF_SUCCESS  = "hz_gfzf_success"; // 官方涨粉



    /**
     * The result comes from whatever gameId init or changGameId last stored. It is true only when
     * that id equals 1070.
     */
    public static boolean isGZONE(){
        return  HZData.getInstance().getUserInfo().gameId==1070;
    }

    /**
     * Five login types; their ordinal values follow this declaration order.
     */
    public enum LoginTypeEnum {
        TYPE_HUAWEI,
        TYPE_FACEBOOK,
        TYPE_GOOGLE,
        TYPE_TWITTER,
        TYPE_APPLE
    }
}
