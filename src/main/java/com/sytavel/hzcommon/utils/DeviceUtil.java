package com.sytavel.hzcommon.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

public class DeviceUtil {

    /**
     * The system feature a PC-class device (e.g. Google Play Games on PC) reports.
     */
    private static final String FEATURE_PC = "android.hardware.type.pc";

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 运行总内存 in bytes, from the MemTotal line of /proc/meminfo (given there in kB). 0 when the
     * file cannot be read or has no such line.
     */
    public static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // "MemTotal:        3809036 kB"
                    String[] parts = line.substring("MemTotal:".length()).trim().split("\\s+");
                    return Long.parseLong(parts[0]) * 1024L;
                }
            }
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * 内部存储可用空间 in bytes: what the data partition has free for the app. 0 on failure.
     */
    public static long getInternalAvailableSize() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean getIsPC(Activity activity) {
        try {
            return activity.getPackageManager().hasSystemFeature(FEATURE_PC);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when the system has none.
     */
    public static String getDeviceId(Activity activity) {
        try {
            String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SSID of the connected Wi-Fi without its quotes. "" when the app lacks
     * ACCESS_WIFI_STATE, there is no Wi-Fi connection, the system hides the SSID (no location
     * permission) or anything fails.
     */
    public static String getWifiSSID(Activity activity) {
        try {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null) {
                return "";
            }
            String ssid = info.getSSID();
            if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
                return "";
            }
            if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The app's current locale as "language-COUNTRY" (e.g. "zh-TW"), or just "language" when the
     * locale has no country (e.g. "ko"). Indonesian is given as Android's legacy code "in", which
     * SdkUtil.getSdkLang tests for, also where the runtime reports the newer "id".
     */
    public static String getLang(Context context) {
        Locale locale = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!context.getResources().getConfiguration().getLocales().isEmpty()) {
                    locale = context.getResources().getConfiguration().getLocales().get(0);
                }
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
        } catch (Exception e) {
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        if ("id".equals(language)) {
            language = "in";
        }
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            return language;
        }
        return language + "-" + country;
    }
}
