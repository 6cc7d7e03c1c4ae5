/*
 * Holds developer config as a string-to-string map and converts on read: each typed getter fetches
 * the string and parses it, returning null when the key is absent. Parse errors propagate as
 * NumberFormatException, except in getBoolean, which yields false for any text other than a
 * case-insensitive "true".
 */
package com.sytavel.hzplatform.base;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public class SDKParams {

    private Map<String, String> configs = new HashMap<String, String>();

    public SDKParams() {

    }

    /**
     * Copies each entry into the internal map, so later changes to the argument are not seen; a
     * null map gives an empty config.
     */
    public SDKParams(Map<String, String> configs) {
        this();
        if(configs != null){
            for (String key : configs.keySet()) {
                put(key, configs.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value; use contains to
     * tell them apart.
     */
    public String getString(String key) {
        if (configs.containsKey(key)) {
            return configs.get(key);
        }
        return null;
    }

    public Boolean getBoolean(String key) {
        String value = getString(key);
        return value == null ? null : Boolean.parseBoolean(value);
    }

    public Byte getByte(String key) {
        String value = getString(key);
        return value == null ? null : Byte.parseByte(value);
    }

    public Double getDouble(String key) {
        String value = getString(key);
        return value == null ? null : Double.parseDouble(value);
    }

    public Float getFloat(String key) {
        String value = getString(key);
        return value == null ? null : Float.parseFloat(value);
    }

    /**
     * Example: "3" gives 3, a missing key gives null and "3.0" throws; callers unboxing into int
     * must check contains first, as HZPlatform.getChannel does.
     */
    public Integer getInt(String key) {
        String value = getString(key);
        return value == null ? null : Integer.parseInt(value);
    }

    public Long getLong(String key) {
        String value = getString(key);
        return value == null ? null : Long.parseLong(value);
    }

    public Short getShort(String key) {
        String value = getString(key);
        return value == null ? null : Short.parseShort(value);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    /**
     * Writes one key=value line per entry in HashMap order, which is not insertion order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        Set<String> keys = configs.keySet();
        for (String key : keys) {
            sb.append(key).append("=").append(configs.get(key)).append("\n");
        }

        return sb.toString();
    }
}
