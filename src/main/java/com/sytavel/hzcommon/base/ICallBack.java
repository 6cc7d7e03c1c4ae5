package com.sytavel.hzcommon.base;

/**
 * Result of an asynchronous SDK call that answers a string either way.
 */
public interface ICallBack {

    void onSuccess(String data);

    void onFailure(String msg);
}
