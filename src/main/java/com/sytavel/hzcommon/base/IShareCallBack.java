package com.sytavel.hzcommon.base;

/**
 * Outcome of a share through a share plugin.
 */
public interface IShareCallBack {

    void onShareResult(boolean isSuccess);
}
