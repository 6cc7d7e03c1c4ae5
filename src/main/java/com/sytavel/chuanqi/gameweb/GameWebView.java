/*
 * Hosts the game page in a WebView and reports its loading to analytics. Every constructor applies
 * the same settings and installs the page and chrome clients. loadGame builds the game URL from a
 * seconds timestamp and the platform channel. The inner client lets a resource helper replace
 * responses and shows a retry dialog when the index page or the main script fails. The database
 * path set during setup and the directory removed by clearWebViewCache are both the files
 * directory plus APP_CACAHE_DIRNAME, so clearing removes the same storage the view writes to.
 */
package com.sytavel.chuanqi.gameweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytavel.chuanqi.AnalyticsController;
import com.sytavel.chuanqi.GameDialog;
import com.sytavel.chuanqi.MainActivity;
import com.sytavel.chuanqi.NetworkUtils;
import com.sytavel.chuanqi.R;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.HZPlatform;

import java.io.File;
import java.util.Date;

public class GameWebView extends WebView {


    /**
     * Kept from construction. Each constructor assigns it before calling initWebView, because
     * initWebView reads it to build the database path.
     */
    private Context context;

    /**
     * Turns milliseconds into whole seconds by cutting the last three decimal digits from the
     * string form. For example, 12345 ms gives "12345", then "12", then 12. A null date, or a
     * value of three characters or fewer (under 1000 ms, or a small negative), returns 0.
     */
    public static int getSecondTimestamp(Date date) {
        if (null == date) {
            return 0;
        }
        String timestamp = String.valueOf(date.getTime());
        int length = timestamp.length();
        if (length > 3) {
            return Integer.valueOf(timestamp.substring(0, length - 3));
        } else {
            return 0;
        }
    }

    public GameWebView(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    public GameWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initWebView();
    }

    public GameWebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        initWebView();
    }

    private void initWebView() {
        Log.i("tag", "initWebView");
        this.setBackgroundColor(Color.parseColor("#000000"));
        WebSettings webSettings = this.getSettings();

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);// 不允许file URL中的js访问其他文件数据
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // This resolves to the files directory plus "/webcache", the same directory that
        // clearWebViewCache deletes.
        webSettings.setDatabasePath(this.context.getFilesDir().getAbsolutePath()
                + GameWebView.APP_CACAHE_DIRNAME);
        // Installed here so that every constructor path gets the analytics, response replacement
        // and error dialog handling.
        this.setWebViewClient(new GameWebViewClient());
        this.setWebChromeClient(new GameWebChromeClient());
    }

    /**
     * The game URL must already contain a query string, because these parameters are appended with
     * "&". The v value changes every second, so loads a second or more apart request different
     * URLs.
     */
    public void loadGame() {
        loadUrl(MainActivity.getGameUrl() + "&v=" + getSecondTimestamp(new Date()) + "&channel="
              + HZPlatform.getInstance().getChannel());
        AnalyticsController.logAnalytics("load_index_html");
    }


    /**
     * Deletes two WebView database names through the context, then deletes two directories
     * recursively if they exist. An exception while deleting the databases is printed and does not
     * stop the directory clearing.
     */
    public void clearWebViewCache() {

        //清理Webview缓存数据库
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appCacheDir = new File(context.getFilesDir()
              .getAbsolutePath()
              + GameWebView.APP_CACAHE_DIRNAME);
        Log.e("", "appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath()
              + "/webviewCache");
        Log.e("", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Works depth first, emptying a directory's children before the delete at the end of the
     * exists branch, since a directory can only be removed once it is empty. The boolean results
     * of delete are ignored, so an entry that cannot be removed is left without any log. A missing
     * path is only logged.
     */
    public void deleteFile(File file) {
        Log.i("", "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e("", "delete file no exists " + file.getAbsolutePath());
        }
    }

    public class GameWebViewClient extends WebViewClient {
        /**
         * Loads every navigation inside this same view and returns true, so no outside app handles
         * the link.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            AnalyticsController.logAnalytics("load_done_index_html");
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
        }

        /**
         * Logs load_main_code for any URL containing main.min.js, then asks the resource helper
         * for a replacement. A null result or any exception falls through to the default WebView
         * loading.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.indexOf("main.min.js") > -1) {
                AnalyticsController.logAnalytics("load_main_code");
            }
            try {
                WebResourceResponse response = GameWebResHelper.getInstance()
                      .getReplacedWebResourceResponse(MainActivity.getInstance(), url);
                if (response != null) {
                    return response;
                }
            } catch (Exception e) {
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Handles only failed requests whose URL contains the game URL or main.min.js; other
         * failures are ignored. A URL matching both logs both failure events.
         */
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request,
                                    WebResourceError error) {
            String gameUrl = MainActivity.getGameUrl();
            if (request.getUrl().toString().indexOf(gameUrl) > -1
                  || request.getUrl().toString().indexOf("main.min.js") > -1) {
                if (request.getUrl().toString().indexOf(gameUrl) > -1) {
                    AnalyticsController.logAnalytics("load_fail_index_html");
                }
                if (request.getUrl().toString().indexOf("main.min.js") > -1) {
                    AnalyticsController.logAnalytics("load_fail_main_code");
                }
                // The toast appears only when there is no network. The retry dialog is shown
                // either way. OK reloads the game and cancel ends the process.
                if (NetworkUtils.getNetWorkType(MainActivity.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    ToastUtil.showToast(MainActivity.getInstance(),
                          MainActivity.getInstance().getString(R.string.app_net_fail_text));
                }
                GameDialog.showAlertDialogOnlyOk(MainActivity.getInstance(),
                      MainActivity.getInstance().getString(R.string.app_net_fail_text2),
                      new GameDialog.GameAlertDialogInterface() {
                          @Override
                          public void onClickOkHandler() {
                              MainActivity.getInstance().reloadGame();
                          }

                          @Override
                          public void onClickCancelHandler() {
                              System.exit(0);
                          }
                      });
            }
        }
    }

    private static final String APP_CACAHE_DIRNAME = "/webcache";
}
