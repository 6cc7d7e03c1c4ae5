// Stand-in for the Google Play services OnSuccessListener; does no network or IPC work.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
