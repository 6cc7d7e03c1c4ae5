/*
 * Base for the SDK's overlay screens. On construction each instance registers itself for activity
 * callbacks, prepares full-screen window parameters and marks itself open. Subclasses inflate a
 * layout into baseView and add it through wManager with wmParams. removeAllWindow unregisters the
 * callback, hides the loading wheel and detaches the view. wManager is static, so all views share
 * the window manager of the activity that the most recently built view was given.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.base.ActivityCallbackAdapter;
import com.sytavel.hzcommon.model.UserInfo;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;

public class BaseView extends ActivityCallbackAdapter {
    public View baseView=null;
    public WindowManager.LayoutParams wmParams=null;
    public static WindowManager wManager = null;
    public boolean isOpen=false;
    public Activity mActivity;

    public BaseView(Activity activity) {
        mActivity = activity;
        // Removed again in removeAllWindow.
        SDKAgent.getInstance().setActivityCallback(this);
        initFloatWindowManage();
        isOpen=true;
    }

    private void initFloatWindowManage() {
        try {
            if(mActivity instanceof Activity){
                // Overwrites the shared static manager for every view.
                wManager = mActivity.getWindowManager();
            }else{
                wManager = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
            }
            // Type 1024 (a sub-window of the activity's window) and FLAG_FULLSCREEN; the size stays
            // MATCH_PARENT, so the window covers the screen. RGBA_8888 keeps translucent pixels.
            wmParams = new WindowManager.LayoutParams(1024,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            wmParams.format = PixelFormat.RGBA_8888;
        } catch (Exception e) { }
    }
    public void close(){
        removeAllWindow();
    }

    public void removeAllWindow(){
        isOpen=false;
        try {
            SDKAgent.getInstance().removeActivityCallback(this);
            dismissLoadingDialog();
            // These steps run in order inside one try. An exception, such as for a view that was
            // never attached, is printed and skips the steps after it.
            wManager.removeViewImmediate(baseView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingDialog(){
        WheelLoading.getInstance().show(mActivity);
    }

    public void dismissLoadingDialog(){
        WheelLoading.getInstance().dismiss();
    }

    public void showToast(String txt) {
        // txt is a string resource name, resolved to its text before display.
        ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity,txt));
    }

    public UserInfo getUserInfo() {
        return HZData.getInstance().getUserInfo();
    }
}
