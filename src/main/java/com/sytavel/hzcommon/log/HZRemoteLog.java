/*
 * Turns each ILog call into an HZLog entry tagged DEBUG, ERROR, INFO or WARNING and queues it on
 * one HZRemoteLogPrinter.
 */
package com.sytavel.hzcommon.log;

/**
 * ILog that queues every entry on a HZRemoteLogPrinter, passing url and interval (milliseconds) on
 * to it.
 */
public class HZRemoteLog implements ILog {

    private HZRemoteLogPrinter printer;

    public HZRemoteLog(String url, int interval) {
        this.printer = new HZRemoteLogPrinter(url, interval);
    }


    @Override
    public void d(String tag, String msg) {
        printer.print(new HZLog("DEBUG", tag, msg));
    }

    @Override
    public void e(String tag, String msg) {
        printer.print(new HZLog("ERROR", tag, msg));
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        printer.print(new HZLog("ERROR", tag, msg, tr));
    }

    @Override
    public void i(String tag, String msg) {
        printer.print(new HZLog("INFO", tag, msg));
    }

    @Override
    public void w(String tag, String msg) {
        printer.print(new HZLog("WARNING", tag, msg));
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        printer.print(new HZLog("WARNING", tag, msg, tr));
    }

    /**
     * Cancels the printer's timer. A later log call starts a new timer, because print calls start
     * first.
     */
    @Override
    public void destory() {
        printer.stop();
    }
}
