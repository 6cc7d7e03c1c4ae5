/*
 * Stateless static helpers the SDK shares: reading the host app's label and version from
 * PackageManager, loading text or properties files from the APK's assets, turning the device
 * language into an SDK language tag and back into a Locale, parsing query strings, and small
 * checks and conversions. No method keeps state between calls, and most catch their own exceptions
 * and fall back to an empty string, null or an empty map instead of throwing. getSdkLang and
 * sdkLangToLocale work as a pair: every tag the first produces other than en_US has its own branch
 * in the second, and en_US or any unknown tag falls through to Locale.ENGLISH.
 */
package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Pattern;

public class SdkUtil {

    /**
     * The label is resolved through its resource id. If the label is not a string resource
     * (labelRes of 0), getString throws. That failure, like any other, is caught and the empty
     * string is returned.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = pkg.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Returns the integer versionCode as text, so 42 becomes "42". On any failure the result is
     * the empty string.
     */
    public static String getAppVersionCode(Context context) {
        String versionCode = "";
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(pkg.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * GET_META_DATA is requested, but only versionName is read. The result is "" on failure and
     * can also be null if the package declares no versionName.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            versionName = pkg.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Reads a whole asset file into one string by joining the lines from readLine, which strips
     * the line breaks. A file holding "a" and "b" on two lines yields "ab". Returns null when the
     * asset cannot be opened or read.
     */
    public static String getAssetConfigs(Context context, String fileName) {
        InputStreamReader isr = null;
        BufferedReader br = null;
        String config = null;
        try {
            isr = new InputStreamReader(context.getAssets().open(fileName));
            br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            config = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            config = null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing br already closes the wrapped reader. This second close covers the case
            // where isr was created but br was not.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }

    /**
     * Loads a java.util.Properties asset and copies it into a String map, trimming keys and
     * values. Returns null on any failure, such as a missing asset or a malformed escape, so
     * callers must check for null rather than for an empty map.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String propName) {
        try {
            Properties props = new Properties();
            InputStream in = context.getAssets().open(propName);
            try {
                props.load(in);
            } finally {
                in.close();
            }

            Map<String, String> configs = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : props.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // If two keys become equal after trimming, the first one met in the Properties
                // iteration is kept, and that iteration order is not defined.
                if (!configs.containsKey(key)) {
                    configs.put(key, value);
                }
            }
            return configs;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a string of the given length from 26 lowercase letters and 10 digits. Each index
     * comes from nextInt(36), so any of the 36 characters can appear. A length of 0 or less
     * returns the empty string.
     */
    public static String getRandomString(int length) {
        String str = "zxcvbnmlkjhgfdsaqwertyuiop1234567890";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(36);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Maps the language string from DeviceUtil.getLang, compared in the form "zh-HK", to an SDK
     * tag with an underscore. The three exact Chinese region checks must stay before the "zh-"
     * prefix test, otherwise "zh-TW" would become zh_CN. Every other branch tests only a prefix,
     * so "pt-PT" still maps to pt_BR and "es-ES" to es_LA. Anything unmatched stays en_US.
     */
    public static String getSdkLang(Context context) {
        String lang = DeviceUtil.getLang(context);
        String sdkLang = "en_US";
        if (TextUtils.equals(lang, "zh-HK") || TextUtils.equals(lang, "zh-TW") || TextUtils.equals(lang, "zh-MO")) {
            sdkLang = "zh_TW";
        } else if (lang.startsWith("zh-")) {
            sdkLang = "zh_CN";
        } else if (lang.startsWith("ko")) {
            sdkLang = "ko_KR";
        } else if (lang.startsWith("ru")) {
            sdkLang = "ru_RU";
        } else if (lang.startsWith("de")) {
            sdkLang = "de_DE";
        } else if (lang.startsWith("ja")) {
            sdkLang = "ja_JP";
        } else if (lang.startsWith("pt")) {
            sdkLang = "pt_BR";
        } else if (lang.startsWith("tr")) {
            sdkLang = "tr_TR";
        } else if (lang.startsWith("vi")) {
            sdkLang = "vi_VN";
        } else if (lang.startsWith("es")) {
            sdkLang = "es_LA";
        } else if (lang.startsWith("ar")) {
            sdkLang = "ar_SA";
        } else if (lang.startsWith("th")) {
            sdkLang = "th_TH";
        } else if (lang.startsWith("fr")) {
            sdkLang = "fr_FR";
        } else if (lang.startsWith("it")) {
            sdkLang = "it_IT";
        } else if (lang.startsWith("in")) {
            sdkLang = "id_ID";
        } else if (lang.startsWith("ms")) {
            sdkLang = "ms_MY";
        } else if (lang.startsWith("nl")) {
            sdkLang = "nl_NL";
        } else if (lang.startsWith("fi")) {
            sdkLang = "fi_FI";
        } else if (lang.startsWith("ro")) {
            sdkLang = "ro_RO";
        } else if (lang.startsWith("sv")) {
            sdkLang = "sv_SE";
        } else if (lang.startsWith("fa")) {
            sdkLang = "fa_IR";
        } else if (lang.startsWith("pl")) {
            sdkLang = "pl_PL";
        } else if (lang.startsWith("nb")) {
            sdkLang = "nb_NO";
        } else if (lang.startsWith("is")) {
            sdkLang = "is_IS";
        } else if (lang.startsWith("da")) {
            sdkLang = "da_DK";
        }
        return sdkLang;
    }

    /**
     * Converts a Date to whole seconds by dropping the last three digits of its millisecond value
     * as text. For example, 5123 ms gives "5", so the result is 5. A null date, or a value of
     * three digits or fewer (under 1000 ms), returns 0.
     */
    public static int getSecondTimestamp(Date date) {
        if (null == date) {
            return 0;
        }
        String timestamp = String.valueOf(date.getTime());
        int length = timestamp.length();
        if (length > 3) {
            return Integer.valueOf(timestamp.substring(0, length - 3));
        }
        return 0;
    }

    /**
     * Parses key=value pairs separated by '&'. Empty input or any exception gives the shared
     * immutable empty map; otherwise the result is a new mutable HashMap. Pairs with no '=' or an
     * empty value are dropped, so "a=1&b=&c" yields only a=1. A repeated key keeps its last value,
     * and nothing is URL-decoded.
     */
    public static Map<String, String> getUrlPamams(String urlParam) {
        final Map<String, String> map = Collections.emptyMap();
        if (TextUtils.isEmpty(urlParam)) {
            return map;
        }
        try {
            String[] strs = urlParam.split("&");
            Map<String, String> params = new HashMap<String, String>();
            for (int i = 0; i < strs.length; i++) {
                String key_value = strs[i];
                if (TextUtils.isEmpty(key_value)) {
                    continue;
                }
                String[] keys = key_value.split("=");
                //如果字端中出现了两个=,则把其当成普通字端忽略掉
                if (keys == null || keys.length != 2) {
                    continue;
                }
                params.put(keys[0], keys[1]);
            }
            return params;
        } catch (Exception e) {
            return map;
        }
    }

    /**
     * Whitespace-only strings count as empty, so "  " returns true.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Returns true as soon as one character from the class is found. The class covers space,
     * underscore, many ASCII symbols, full-width punctuation, and also newline, carriage return
     * and tab. For example, "a_b" returns true, while "a-b" returns false because '-' is not in
     * the class. The pattern is compiled again on every call.
     */
    public static boolean isSpecialChar(String userName) {
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        java.util.regex.Matcher m = p.matcher(userName);
        return m.find();
    }

    /**
     * Opens the URL with an ACTION_VIEW intent posted to the UI thread, so it can be called from
     * any thread. Null, empty or blank URLs are ignored. A RuntimeException from startActivity,
     * such as ActivityNotFoundException when no app handles the URI, is silently dropped.
     */
    public static void openUrl(final Activity activity, final String url) {
        if (SdkUtil.isNullOrEmpty(url)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch (RuntimeException e) {
                }
            }
        });
    }

    /**
     * Reverses getSdkLang. The Chinese, Japanese, Russian, German, Portuguese and Turkish tags
     * keep a country; the rest, Korean included, become language-only Locales, so es_LA gives
     * plain "es". Any other tag, including en_US and null, gives Locale.ENGLISH.
     */
    public static Locale sdkLangToLocale(String sdkLang) {
        if (TextUtils.equals(sdkLang, "zh_CN")) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (TextUtils.equals(sdkLang, "zh_TW")) {
            return Locale.TRADITIONAL_CHINESE;
        } else if (TextUtils.equals(sdkLang, "ko_KR")) {
            return Locale.KOREAN;
        } else if (TextUtils.equals(sdkLang, "ru_RU")) {
            return new Locale("ru", "RU");
        } else if (TextUtils.equals(sdkLang, "de_DE")) {
            return new Locale("de", "DE");
        } else if (TextUtils.equals(sdkLang, "ja_JP")) {
            return Locale.JAPAN;
        } else if (TextUtils.equals(sdkLang, "pt_BR")) {
            return new Locale("pt", "BR");
        } else if (TextUtils.equals(sdkLang, "tr_TR")) {
            return new Locale("tr", "TR");
        } else if (TextUtils.equals(sdkLang, "vi_VN")) {
            return new Locale("vi", "");
        } else if (TextUtils.equals(sdkLang, "es_LA")) {
            return new Locale("es", "");
        } else if (TextUtils.equals(sdkLang, "ar_SA")) {
            return new Locale("ar", "");
        } else if (TextUtils.equals(sdkLang, "th_TH")) {
            return new Locale("th", "");
        } else if (TextUtils.equals(sdkLang, "fr_FR")) {
            return new Locale("fr", "");
        } else if (TextUtils.equals(sdkLang, "it_IT")) {
            return new Locale("it", "");
        } else if (TextUtils.equals(sdkLang, "id_ID")) {
            return new Locale("in", "");
        } else if (TextUtils.equals(sdkLang, "ms_MY")) {
            return new Locale("ms", "");
        } else if (TextUtils.equals(sdkLang, "nl_NL")) {
            return new Locale("nl", "");
        } else if (TextUtils.equals(sdkLang, "fi_FI")) {
            return new Locale("fi", "");
        } else if (TextUtils.equals(sdkLang, "ro_RO")) {
            return new Locale("ro", "");
        } else if (TextUtils.equals(sdkLang, "sv_SE")) {
            return new Locale("sv", "");
        } else if (TextUtils.equals(sdkLang, "fa_IR")) {
            return new Locale("fa", "");
        } else if (TextUtils.equals(sdkLang, "pl_PL")) {
            return new Locale("pl", "");
        } else if (TextUtils.equals(sdkLang, "nb_NO")) {
            return new Locale("nb", "");
        } else if (TextUtils.equals(sdkLang, "is_IS")) {
            return new Locale("is", "");
        } else if (TextUtils.equals(sdkLang, "da_DK")) {
            return new Locale("da", "");
        } else {
            return Locale.ENGLISH;
        }
    }

}
