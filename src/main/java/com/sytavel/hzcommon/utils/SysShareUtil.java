package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.content.Intent;

import com.sytavel.hzcommon.log.HZSDKLog;

public class SysShareUtil {

    /**
     * Shares plain text through the system chooser, titled with title. Nothing happens when no
     * app can receive it.
     */
    public static void shareText(Activity activity, String text, String title) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            HZSDKLog.e("SysShareUtil", "shareText failed: " + e);
        }
    }
}
