// Stand-in for the Google Play services ConnectionResult; does no network or IPC work.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
