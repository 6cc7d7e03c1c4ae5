/*
 * Buffers HZLog entries in a synchronized list and drains them on a daemon Timer. print starts the
 * timer if needed, then appends the entry. Every interval milliseconds, starting after 100 ms,
 * LogPrintTask takes a batch through getAndClear and calls toJSON on each entry.
 */
package com.sytavel.hzcommon.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HZRemoteLogPrinter {

    private String url;

    private int interval = 1000;

    private boolean running;

    private Timer timer;

    private List<HZLog> logs;


    /**
     * Leaves logs null. Only the two-argument constructor creates the list that print and
     * getAndClear lock on.
     */
    public HZRemoteLogPrinter() {

    }

    public HZRemoteLogPrinter(String url, int interval) {
        this.logs = Collections.synchronizedList(new ArrayList<HZLog>());
        this.url = url;
        this.interval = interval;
    }

    public List<HZLog> getAndClear() {
        List<HZLog> _logs;
        // Copying and clearing under one lock means an entry added at the same moment lands in
        // exactly one batch.
        synchronized (this.logs) {
            _logs = new ArrayList<>(this.logs);
            this.logs.clear();
        }
        return _logs;
    }


    public void print(HZLog log) {
        start();
        synchronized (this.logs) {
            logs.add(log);
        }
    }

    public void printImmediate(String s, HZLog log) {
        Map<String, String> m = new HashMap<>();
        m.put("log", log.toJSON());
    }

    /**
     * The running flag, checked under the lock, allows only one timer at a time. Timer(true) runs
     * as a daemon thread.
     */
    public synchronized void start() {
        if (running) {
            return;
        }

        running = true;
        TimerTask task = new LogPrintTask();
        timer = new Timer(true);
        timer.scheduleAtFixedRate(task, 100, interval);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
        }
        // Clearing the flag lets the next start create a new Timer, since a cancelled Timer cannot
        // be scheduled again.
        running = false;
    }


    public class LogPrintTask extends TimerTask {

        @Override
        public void run() {

            try {
                List<HZLog> _logs = getAndClear();
                if (_logs.size() > 0) {
                    for (HZLog entry : _logs) {
                        entry.toJSON();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An error stops the timer. The next print restarts it.
                stop();
            }

        }
    }

}
