/*
 * Keeps the most recently created activity in a static field so other code can reach it through
 * getInstance for version info, the loading text, opening URLs, reloading and the login hand-off.
 * Methods that may be called off the UI thread post their view work through runOnUiThread.
 * onCreate must have run before any static helper that reads instance, and it sets up the SDK,
 * SdkHelper.init and then SDKAgent.onCreate, before the game page starts loading.
 */
package com.sytavel.chuanqi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.sytavel.chuanqi.gameweb.GameWebView;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.SDKAgent;

/**
 * The game shell: a GameWebView showing the game page, with a loading text below it. Activity
 * callbacks are forwarded to the SDK through SDKAgent.
 */
public class MainActivity extends Activity {

    private static final String GAME_URL = "https://h5.gamehost.example/chuanqi/index.html?platform=android";

    /**
     * Set in onCreate and never cleared, so it is null before the first onCreate and afterwards
     * holds the latest activity.
     */
    private static MainActivity instance;

    private GameWebView gameWebView;
    private TextView loadingText;

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Already holds a query part, so GameWebView.loadGame can append its parameters with '&'.
     */
    public static String getGameUrl() {
        return GAME_URL;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * Any failure is caught and gives null, including a null instance before onCreate, so the
     * version getters fall back to 0 and "".
     */
    private static PackageInfo getPackageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the SDK calls below, so anything reading getInstance during them already
        // finds this activity.
        instance = this;
        setContentView(R.layout.activity_main);
        gameWebView = findViewById(R.id.game_web_view);
        loadingText = findViewById(R.id.loading_text);

        SdkHelper.init(this);
        SDKAgent.getInstance().onCreate();
        gameWebView.loadGame();
    }

    public void setLoadingText(final String text) {
        // Lets callers on other threads update the view; on the UI thread the runnable runs at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingText.setText(text);
            }
        });
    }

    public void openUrl(String url) {
        SdkUtil.openUrl(this, url);
    }

    public void reloadGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameWebView.loadGame();
            }
        });
    }

    /**
     * Hands the logged-in uid to the page.
     */
    public void loginSuccess(final String uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the page's global loginSuccess function with the uid as a string argument,
                // e.g. uid 1001 gives javascript:loginSuccess('1001').
                gameWebView.loadUrl("javascript:loginSuccess('" + uid + "')");
            }
        });
    }

    /**
     * The account was switched: the game starts again from its login.
     */
    public void onSwitchAccount() {
        reloadGame();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SDKAgent gets every result; each registered callback has to filter on its own request
        // code.
        SDKAgent.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKAgent.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKAgent.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKAgent.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKAgent.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKAgent.getInstance().onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        SDKAgent.getInstance().onUserLeaveHint();
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down while the activity is still alive, SDKAgent first and then
        // HZPlatform, before super.onDestroy.
        SDKAgent.getInstance().onDestroy();
        HZPlatform.getInstance().onDestroy();
        super.onDestroy();
    }
}
