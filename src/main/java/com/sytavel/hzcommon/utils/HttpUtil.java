package com.sytavel.hzcommon.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sytavel.hzcommon.log.HZSDKLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * JSON over HTTP for the SDK's server calls. Requests run on a small pool of daemon threads; the
 * answer, parsed as a JSONObject, is always handed to the callback on the main thread, and null
 * stands for any failure (no connection, timeout, a non-2xx status, a body that is not a JSON
 * object).
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /** Connect and read timeouts, each. */
    private static final int TIMEOUT_MS = 10 * 1000;

    private static final int POOL_SIZE = 4;

    private static final ThreadPoolExecutor EXECUTOR;

    static {
        EXECUTOR = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "HZSDK-http-" + count.getAndIncrement());
                // Daemon, so pending requests never keep the process alive.
                thread.setDaemon(true);
                return thread;
            }
        });
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public interface Callback {
        /**
         * Runs on the main thread. object is null when the request failed. An exception thrown
         * here is caught and logged.
         */
        void onResponse(JSONObject object) throws Exception;
    }

    /**
     * GET url with params appended as by getGetUrl. A non-empty token is sent as
     * "Authorization: Bearer token".
     */
    public static void httpGet(String url, String token, Map<String, Object> params, Callback callback) {
        request("GET", getGetUrl(url, params), token, null, callback);
    }

    /**
     * POST params (null meaning none) to url as a JSON object body, Content-Type
     * "application/json; charset=utf-8". A non-empty token is sent as
     * "Authorization: Bearer token".
     */
    public static void httpPost(String url, String token, Map<String, Object> params, Callback callback) {
        Map<String, Object> body = params == null ? new HashMap<String, Object>() : params;
        String json;
        try {
            json = new JSONObject(body).toString();
        } catch (Exception e) {
            // e.g. a null key; the request is not sent and the callback gets null
            HZSDKLog.e(TAG, "POST " + stripQuery(url) + " bad params: " + e);
            deliver(callback, null);
            return;
        }
        request("POST", url, token, json, callback);
    }

    /**
     * Appends params as "k=v" pairs joined by '&': after '?', or after '&' when url already has a
     * query ("…/save/k?locale=en_US" gives "…/save/k?locale=en_US&a=1"). Values go in as
     * String.valueOf(value), not encoded here, so callers encode what needs it. Null or empty
     * params give url unchanged.
     */
    public static String getGetUrl(String url, Map<String, Object> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        boolean first = true;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(entry.getKey()).append('=').append(String.valueOf(entry.getValue()));
        }
        return sb.toString();
    }

    private static void request(final String method, final String url, final String token, final String body, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                try {
                    result = execute(method, url, token, body);
                } catch (Throwable e) {
                    HZSDKLog.e(TAG, method + " " + stripQuery(url) + " failed: " + e);
                }
                deliver(callback, result);
            }
        });
    }

    private static JSONObject execute(String method, String url, String token, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept", "application/json");
            if (!TextUtils.isEmpty(token)) {
                conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                    out.flush();
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                HZSDKLog.e(TAG, method + " " + stripQuery(url) + " answered HTTP " + code);
                InputStream err = conn.getErrorStream();
                if (err != null) {
                    err.close();
                }
                return null;
            }
            String text = readAll(conn.getInputStream());
            HZSDKLog.d(method + " " + stripQuery(url) + " -> " + code);
            if (TextUtils.isEmpty(text) || text.trim().isEmpty()) {
                return null;
            }
            return new JSONObject(text);
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws Exception {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Posts the answer to the main thread, even when the caller is already on it, so callbacks
     * always run after the call returns.
     */
    private static void deliver(final Callback callback, final JSONObject result) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResponse(result);
                } catch (Exception e) {
                    HZSDKLog.e(TAG, "callback failed: " + e);
                }
            }
        });
    }

    /**
     * The query may carry tokens and passwords, so only the part before it is logged.
     */
    private static String stripQuery(String url) {
        if (url == null) {
            return "null";
        }
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }
}
