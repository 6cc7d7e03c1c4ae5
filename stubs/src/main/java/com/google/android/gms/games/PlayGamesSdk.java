// Stand-in for the Play Games PlayGamesSdk; does no network or IPC work.
package com.google.android.gms.games;

import android.content.Context;

/** initialize only records that it ran (readable through isInitialized()). */
public final class PlayGamesSdk {
    private static volatile boolean initialized;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
