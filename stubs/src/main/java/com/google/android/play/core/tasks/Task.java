// Stand-in for the Play Core Task class; does no network or IPC work.
package com.google.android.play.core.tasks;

/** The result of an operation; listeners added after completion run at once on the calling thread. */
public abstract class Task<ResultT> {

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    public abstract Task<ResultT> addOnFailureListener(OnFailureListener listener);
}
