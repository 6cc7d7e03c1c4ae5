/*
 * Opens the user-center page in an SdkWebView and keeps one static instance that acts as a toggle.
 * checkOpenUserCenterView closes the current page when it reports open; otherwise it builds a
 * fresh view and loads the page for the given game id.
 */
package com.sytavel.sdk.view;

import android.app.Activity;

import com.sytavel.hzcommon.base.IWebViewCallback;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzplatform.HZPlatform;

import java.util.Map;

public class UserCenterWebView extends SdkWebView {

    private static UserCenterWebView userCenterWebView;


    public UserCenterWebView(Activity activity, IWebViewCallback callback) {
        super(activity, callback);
    }
    public UserCenterWebView(Activity activity) {
        super(activity);
    }

    /**
     * 检查已经打开
     */
    public static void checkOpenUserCenterView(Activity activity,String gameid) {
        // A second call while the page is open therefore closes it rather than reopening it. In
        // both branches the old reference is dropped.
        if(userCenterWebView != null && userCenterWebView.isOpen){
            userCenterWebView.close();
            userCenterWebView = null;
        }else{
            userCenterWebView = null;
            userCenterWebView = new UserCenterWebView(activity);
            userCenterWebView.loadUserCenter(gameid);
        }
    }


    public void loadUserCenter(String gameId){
        try {
            // The game id is added as the "params" query entry on top of the base parameters. The
            // isTest flag chooses which of the two base URLs the query is appended to.
            Map<String,Object> mpParams = getUrlBaseParams();

            String url = HZPlatform.getInstance().isTest ? "http://192.168.0.202:8080/hzsdk/userCenter/user" : "https://sdk.platform.example/hzsdk/userCenter/user";
            mpParams.put("params", gameId);
            loadUrl(HttpUtil.getGetUrl(url, mpParams), ResourceHelper.getStringById(mActivity,"user_center"));
        } catch (Exception e) {
        }
    }


    @Override
    public void removeAllWindow() {
        super.removeAllWindow();
    }
}
