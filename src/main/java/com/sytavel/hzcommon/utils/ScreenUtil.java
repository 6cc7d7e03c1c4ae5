package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.sytavel.hzcommon.utils.bean.ScreenInfo;

public class ScreenUtil {

    /**
     * The real size of the activity's display (system bars included) and its density. Falls back
     * to the resources' metrics when the display cannot be read.
     */
    public static ScreenInfo getScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getRealMetrics(metrics);
        } catch (Exception e) {
            metrics = activity.getResources().getDisplayMetrics();
        }
        ScreenInfo info = new ScreenInfo();
        info.screenRealMetrics = metrics.widthPixels + "x" + metrics.heightPixels;
        info.densityDpi = metrics.densityDpi;
        return info;
    }
}
