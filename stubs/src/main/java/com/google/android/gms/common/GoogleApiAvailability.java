// Stand-in for the Google Play services GoogleApiAvailability; does no network or IPC work.
package com.google.android.gms.common;

import android.content.Context;

/** Play services count as present: the availability check answers SUCCESS. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
