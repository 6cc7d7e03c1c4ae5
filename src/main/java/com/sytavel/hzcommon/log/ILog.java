package com.sytavel.hzcommon.log;

/**
 * A logger with the usual levels. destory ends whatever the implementation keeps running.
 */
public interface ILog {

    void d(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void destory();
}
