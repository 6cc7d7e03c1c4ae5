// Stand-in for the Play Core OnFailureListener; does no network or IPC work.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
