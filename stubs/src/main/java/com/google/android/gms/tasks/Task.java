// Stand-in for the Google Play services Task class; does no network or IPC work.
package com.google.android.gms.tasks;

import android.app.Activity;

/** The result of an operation; listeners added after completion run at once on the calling thread. */
public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** Throws IllegalStateException before completion, RuntimeException (cause set) after a failure. */
    public abstract TResult getResult();

    /** As getResult(), but a failure of the given type is thrown as it is. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    /** The activity scope is not tracked: the listener runs like the unscoped one. */
    public abstract Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    /** The activity scope is not tracked: the listener runs like the unscoped one. */
    public abstract Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
