/*
 * Connects the game page to native code through WebView chrome callbacks. Load progress is shown
 * as loading text in MainActivity, and JavaScript alerts appear as native dialogs. JavaScript
 * prompt() works as a command channel: the prompt message names a command, defaultValue carries
 * its argument (often a JSON object), and the string confirmed back becomes prompt()'s return
 * value. Commands are sent on to SdkHelper, AnalyticsController and MainActivity; results such as
 * logins and payments come back later through SdkHelper's listener, not through the prompt.
 */
package com.sytavel.chuanqi.gameweb;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sytavel.chuanqi.AnalyticsController;
import com.sytavel.chuanqi.GameDialog;
import com.sytavel.chuanqi.MainActivity;
import com.sytavel.chuanqi.R;
import com.sytavel.chuanqi.SdkHelper;
import com.sytavel.hzcommon.log.HZSDKLog;

import org.json.JSONObject;

public class GameWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Builds the loading_text2 string followed by the percentage, for example "<loading_text2>
        // 45%".
        MainActivity.getInstance().setLoadingText(MainActivity.getInstance().getString(R.string.loading_text2) + " " + newProgress + "%");
        if (newProgress == 100) {
            // At 100 the percentage text is replaced at once by loading_text3.
            MainActivity.getInstance().setLoadingText(MainActivity.getInstance().getString(R.string.loading_text3));
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {

        try {
            // The dialog is posted to the UI thread and the result is confirmed straight away, so
            // the page's alert() returns without waiting for the user to close the dialog.
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameDialog.showAlertDialog(MainActivity.getInstance(), message);
                }
            });
            result.confirm();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true tells WebView the alert was handled, so it shows no default dialog.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        HZSDKLog.d("onJsPrompt message:" + message + " defaultValue:" + defaultValue);
        // Only the version queries fill this. Every other command, and any unknown message, makes
        // prompt() return "".
        String data = "";
        switch (message) {
            case "getVersionCode":
                // The int version code is returned as a decimal string, for example 12 becomes
                // "12".
                data = Integer.toString(MainActivity.getVersionCode());
                break;
            case "getVersionName":
                data = MainActivity.getVersionName();
                break;
            case "GoToUrl":
                // The event is logged even when no URL is given. The URL is opened only when it is
                // non-empty.
                AnalyticsController.logAnalytics("go_update");
                if (!TextUtils.isEmpty(defaultValue)) {
                    MainActivity.getInstance().openUrl(defaultValue);
                }
                break;
            case "SDKOpenUserCenter":
                try {
                    // Invalid JSON or a missing key throws JSONException, so the command is
                    // dropped and the prompt still returns "".
                    JSONObject jsonObject = new JSONObject(defaultValue);
                    SdkHelper.openUserCenter(jsonObject.getLong("gameRoleId"),
                            jsonObject.getString("serverId"),
                            jsonObject.getString("roleName"),
                            jsonObject.getInt("vipLevel"),
                            jsonObject.getInt("roleLevel"));
                } catch (Exception e) {
                    // malformed parameters are ignored
                }
                break;
            case "SDKPayOrder":
                try {
                    JSONObject jsonObject = new JSONObject(defaultValue);
                    // The level is read from "gameRoleLevel" here, not from "roleLevel" as in the
                    // other commands.
                    SdkHelper.payOrder(
                            jsonObject.getLong("gameRoleId"),
                            jsonObject.getString("serverId"),
                            jsonObject.getString("roleName"),
                            jsonObject.getInt("gameRoleLevel"),
                            jsonObject.getInt("amount"),
                            jsonObject.getString("outOrderNo"),
                            jsonObject.getInt("inappId"));
                } catch (Exception e) {
                    // malformed parameters are ignored
                }
                break;
            case "SDKLogin":
                AnalyticsController.logAnalytics("open_login_view");
                SdkHelper.login();
                break;
            case "SDKStatistics":
                try {
                    JSONObject jsonObject = new JSONObject(defaultValue);
                    // isLogin is passed through unchanged: 0 reports a role update, and any other
                    // value reports a role login.
                    SdkHelper.updateRoleInfoWith(jsonObject.getLong("gameRoleId"),
                            jsonObject.getString("serverId"),
                            jsonObject.getString("roleName"),
                            jsonObject.getInt("vipLevel"),
                            jsonObject.getInt("roleLevel"),
                            jsonObject.getInt("isLogin"));
                } catch (Exception e) {
                    // malformed parameters are ignored
                }
                break;
            case "SDKReport":
                try {
                    JSONObject jsonObject = new JSONObject(defaultValue);
                    // SDKReport takes the event name from a JSON field, while SDKLogAnalytics
                    // below logs the raw defaultValue string.
                    String eventName = jsonObject.getString("eventName");
                    AnalyticsController.logAnalytics(eventName);
                } catch (Exception e) {
                    // malformed parameters are ignored
                }
                break;
            case "SDKLogAnalytics":
                AnalyticsController.logAnalytics(defaultValue);
                break;
        }

        // Every path reaches this single confirm, so the page's prompt() always gets a value back.
        result.confirm(data);
        return true;
    }

}
