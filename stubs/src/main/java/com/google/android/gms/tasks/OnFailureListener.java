// Stand-in for the Google Play services OnFailureListener; does no network or IPC work.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
