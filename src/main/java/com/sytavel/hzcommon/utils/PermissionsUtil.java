package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission helpers. The answer to requestPermissions reaches the activity's
 * onRequestPermissionsResult, which the game forwards to SDKAgent.onRequestPermissionResult.
 */
public class PermissionsUtil {

    /**
     * True when every listed permission is granted; no permissions at all count as granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        activity.requestPermissions(permissions, requestCode);
    }
}
