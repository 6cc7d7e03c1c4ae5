// Stand-in for the Google Play services OnCompleteListener; does no network or IPC work.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
