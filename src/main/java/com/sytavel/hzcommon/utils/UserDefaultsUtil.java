/*
 * Wraps one private SharedPreferences file as a process-wide key-value store with typed save and
 * get methods, plus a list store that keeps a List as a Gson JSON array. init must run before
 * anything else: it creates the instance and opens the file and a single shared Editor. Until then
 * getInstance returns null and getDataList has no preferences to read. Every save commits
 * synchronously.
 */
package com.sytavel.hzcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class UserDefaultsUtil {
    /**
     * One Editor is shared by every save. Each save commits at once, so no change stays pending on
     * it.
     */
    private static SharedPreferences.Editor _editor;
    private static SharedPreferences _sharedPreferences;
    private static UserDefaultsUtil __instance;

    private static String XMLName = "SytaVelSDKSPUserDefaults";

    /**
     * Double-checked locking makes only the first call do the setup, and Contexts passed later are
     * ignored.
     */
    public static void init(Context context) {
        if (__instance == null) {
            synchronized (UserDefaultsUtil.class) {
                if (__instance == null) {
                    __instance = new UserDefaultsUtil();
                    _sharedPreferences = context.getSharedPreferences(XMLName, Context.MODE_PRIVATE);
                    _editor = _sharedPreferences.edit();
                }
            }
        }
    }

    public static UserDefaultsUtil getInstance() {
        return __instance;
    }

    private UserDefaultsUtil() {
    }

    public void savaString(String key, String value) {
        _editor.putString(key, value).commit();
    }

    public void savaLong(String key, long value) {
        _editor.putLong(key, value).commit();
    }

    public void savaBoolean(String key, boolean value) {
        _editor.putBoolean(key, value).commit();
    }

    public void saveInt(String key, int value) {
        _editor.putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return _sharedPreferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return _sharedPreferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return _sharedPreferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return _sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * A null list is written as the JSON text "null".
     */
    public <T> void saveDataList(String key, List<T> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        _editor.putString(key, json).commit();
    }

    /**
     * Reads back a list written by saveDataList, converting each array element to cls with Gson. A
     * missing key gives an empty list. If the stored text is not a JSON array, such as "null" from
     * a null list, the error is logged and an empty list is returned. If a later element fails to
     * convert, the elements converted before it are still returned.
     */
    public static <T> List<T> getDataList(String key, Class<T> cls) {
        String json = _sharedPreferences.getString(key, null);
        List<T> arrayList = new ArrayList<T>();
        if (json == null) {
            return arrayList;
        }
        try {
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (final JsonElement elem : array) {
                Gson gson = new Gson();
                arrayList.add(gson.fromJson(elem, cls));
            }
        } catch (Exception e) {
            Log.i("json", e.getMessage());
        }

        return arrayList;
    }
}
