/*
 * Callback interface with onOpen and onRewarded for an ad.
 */
package com.sytavel.hzcommon.base;

/**
 * @package com.sytavel.hzcommon.base
 */
public interface IAdsCallBack {

    void onOpen();

    void onRewarded();
}
