package com.sytavel.hzcommon.log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One log entry as HZRemoteLog queues it: level ("DEBUG", "ERROR", ...), tag, message, the time
 * it was made (milliseconds) and, when given, the stack trace of a Throwable.
 */
public class HZLog {

    private final String level;
    private final String tag;
    private final String msg;
    private final long time;
    private final String stackTrace;

    public HZLog(String level, String tag, String msg) {
        this(level, tag, msg, null);
    }

    public HZLog(String level, String tag, String msg, Throwable tr) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.time = System.currentTimeMillis();
        this.stackTrace = tr == null ? null : stackTraceOf(tr);
    }

    /**
     * {"level":..,"tag":..,"msg":..,"time":..} plus "stackTrace" when a Throwable was given. Null
     * strings are left out.
     */
    public String toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("level", level);
            object.put("tag", tag);
            object.put("msg", msg);
            object.put("time", time);
            if (stackTrace != null) {
                object.put("stackTrace", stackTrace);
            }
        } catch (JSONException e) {
            // put only throws for non-finite numbers, which none of these fields can be.
        }
        return object.toString();
    }

    private static String stackTraceOf(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
