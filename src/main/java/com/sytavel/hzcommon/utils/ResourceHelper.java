package com.sytavel.hzcommon.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, so SDK code does not depend on an R class.
 */
public class ResourceHelper {

    /**
     * The id of the resource of that type ("layout", "id", "string", "drawable", ...) and name,
     * or 0 when the app has none.
     */
    public static int getIdByName(Context context, String type, String name) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The string resource of that name in the current locale, or "" when there is none.
     */
    public static String getStringById(Context context, String name) {
        int id = getIdByName(context, "string", name);
        if (id == 0) {
            return "";
        }
        try {
            return context.getResources().getString(id);
        } catch (Exception e) {
            return "";
        }
    }
}
