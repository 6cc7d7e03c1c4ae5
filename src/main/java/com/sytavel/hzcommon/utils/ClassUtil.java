package com.sytavel.hzcommon.utils;

import android.text.TextUtils;

public class ClassUtil {

    /**
     * Tells whether an optional library is on the class path, by loading the named class. The
     * class is not initialised.
     */
    public static boolean classIsExist(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            Class.forName(className, false, ClassUtil.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (LinkageError e) {
            return false;
        }
    }
}
