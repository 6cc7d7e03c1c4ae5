package com.sytavel.hzcommon.base;

/**
 * Told when an SDK web view window is closed.
 */
public interface IWebViewCallback {

    void onClose();
}
