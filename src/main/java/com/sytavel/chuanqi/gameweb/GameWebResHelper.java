/*
 * Decides whether a WebView request can be served from the app's assets instead of the network.
 * getLocalResourcePath turns a URL into an asset path and file extension, using fixed lists of
 * whole files and folder prefixes and skipping URLs whose "?v=" version is above a fixed
 * threshold. getReplacedWebResourceResponse opens that asset and wraps it with a MIME type chosen
 * from the extension. A null result from either method means the request is left to WebView. One
 * lazily created instance is shared.
 */
package com.sytavel.chuanqi.gameweb;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.InputStream;

public class GameWebResHelper {

    /**
     * volatile makes the double-checked locking in getInstance safe, so another thread can never
     * see a half-built instance.
     */
    private static volatile GameWebResHelper sInstance;

    private String[] localFile = {"js/libs.min.js", "js/main.min.js", "js/start.min.js"};
    private String[] localFolder = {"resource/"};

    public static GameWebResHelper getInstance() {
        if (sInstance == null) {
            synchronized (GameWebResHelper.class) {
                if (sInstance == null) {
                    sInstance = new GameWebResHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Takes the text after the last dot and cuts off any "?v=" suffix. For example, "a.png?v=12"
     * gives "png?v=12" and then "png". If there is no dot, or the name ends in a dot, the input is
     * returned unchanged.
     */
    public String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf(".");
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                filename = filename.substring(dot + 1);
                dot = filename.lastIndexOf("?v=");
                if ((dot > -1) && (dot < (filename.length() - 1))) {
                    filename = filename.substring(0, dot);
                }
            }
        }
        return filename;
    }
    /**
     * "x.png?v=12" gives 12, and a URL with no "?v=" gives 0. Text after "?v=" that is not a
     * number throws NumberFormatException, which is not caught in this class.
     */
    public long getFileVer(String filename){
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf("?v=");
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                filename = filename.substring(dot + 3, filename.length());
                return Long.parseLong(filename);
            }
        }
        return 0;
    }
    public String[] getLocalResourcePath(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) return null;

        long fileVer = getFileVer(urlStr);
        // Versions above the fixed threshold always go to the network. Unversioned URLs and URLs
        // at or below the threshold may be served locally.
        if( fileVer > 0 && fileVer > 1685695919){
            return null;
        }
        String ex = getExtensionName(urlStr);

        for (int i = 0; i < localFile.length; ++i) {
            if (urlStr.lastIndexOf(localFile[i]) >= 0) {
                return new String[]{localFile[i], ex};
            }
        }

        String matchStr = "";
        for (int i = 0; i < localFolder.length; ++i) {
            if (urlStr.lastIndexOf(localFolder[i]) >= 0) {
                matchStr = localFolder[i];
                break;
            }
        }
        if (!TextUtils.isEmpty(matchStr)) {
            int first = urlStr.indexOf(matchStr);
            int last = urlStr.lastIndexOf(".");
            if (first > -1 && last > -1 && first < last) {
                String newUrlStr = urlStr.substring(first, last + ex.length() + 1);
                return new String[]{newUrlStr, ex};
            }
        }

        return null;
    }

    /**
     * Returns null when the URL has no match, when the asset cannot be opened (the exception is
     * caught), or when the extension has no MIME type.
     */
    public WebResourceResponse getReplacedWebResourceResponse(Context ctx, String urlStr) {
        String[] localPathArr = getLocalResourcePath(urlStr);
        if (localPathArr == null || localPathArr.length < 1) {
            return null;
        }

        String localPath = localPathArr[0];
        String ex = localPathArr[1];

        if (TextUtils.isEmpty(localPath)) {
            return null;
        }

        try {
            InputStream is = ctx.getApplicationContext().getAssets().open(localPath);


            String mimeType = "";
            // Order matters because the checks use contains: "json" must come before "js", or JSON
            // files would be labelled JavaScript.
            if (ex.contains("jpg")) {
                mimeType = "image/jpeg";
            } else if (ex.contains("png")) {
                mimeType = "image/png";
            } else if (ex.contains("json")) {
                mimeType = "application/json";
            } else if (ex.contains("exml")) {
                mimeType = "application/octet-stream";
            } else if (ex.contains("js")) {
                mimeType = "application/x-javascript";
            } else if (ex.contains("mp3")) {
                mimeType = "audio/mp3";
            } else if (ex.contains("html") || ex.contains("htm")) {
                mimeType = "text/html";
            } else if (ex.contains("pack") || ex.contains("fnt")) {
                mimeType = "application/octet-stream";
            } else if (ex.contains("css")) {
                mimeType = "text/css";
            }

            if (TextUtils.isEmpty(mimeType)) {
                // The stream is closed here only when no response is returned. Otherwise it goes
                // to the WebResourceResponse.
                is.close();
                return null;
            }

            // "utf-8" is declared for every type, including the binary images and audio.
            return new WebResourceResponse(mimeType, "utf-8", is);
        } catch (Exception e) {
            return null;
        }
    }
}
