package com.sytavel.hzcommon.log;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's logcat logger. d writes under the tag "HZSDK", e under the caller's tag. A null
 * message is written as "null" rather than making Log throw.
 */
public class HZSDKLog {

    public static final String TAG = "HZSDK";

    private static Context appContext;

    /**
     * Called once from HZPlatform.init. Keeps the application context and writes a first line
     * naming the app, so a log shows which package the SDK runs in. Logging works before it too.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        d("HZSDKLog init: " + appContext.getPackageName());
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
