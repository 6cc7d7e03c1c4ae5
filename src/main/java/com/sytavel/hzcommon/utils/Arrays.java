package com.sytavel.hzcommon.utils;

import android.text.TextUtils;

/**
 * Array helpers. The name clashes with java.util.Arrays, so a file needing both must qualify one.
 */
public class Arrays {

    /**
     * True when value equals one of the elements. A null array gives false; a null value matches
     * a null element.
     */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (TextUtils.equals(item, value)) {
                return true;
            }
        }
        return false;
    }
}
