// Stand-in only (no such class in the library): the already-completed, successful Task the Play
// Core stand-ins return. It does no network or IPC work.
package com.google.android.play.core.tasks;

/** A task complete and successful from the start; complete listeners run at once. */
public final class StubTask<ResultT> extends Task<ResultT> {
    private final ResultT result;

    private StubTask(ResultT result) {
        this.result = result;
    }

    public static <T> StubTask<T> success(T result) {
        return new StubTask<>(result);
    }

    @Override
    public boolean isSuccessful() {
        return true;
    }

    @Override
    public ResultT getResult() {
        return result;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        listener.onComplete(this);
        return this;
    }

    /** Never called back: the task has not failed. */
    @Override
    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
