/*
 * Creates a StringBuilder that already holds the given string.
 */
package com.sytavel.sdk;

public final class StringBuilderHelper {
    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }
}
