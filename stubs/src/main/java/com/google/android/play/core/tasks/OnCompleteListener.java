// Stand-in for the Play Core OnCompleteListener; does no network or IPC work.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
