/*
 * Shows a full-screen spinner overlay through one shared instance. show inflates the loading
 * layout, starts its ProgressWheel and adds it to the given activity's window manager, keeping
 * that manager in a static field. dismiss later removes the view through the same manager. isShow
 * reflects the most recent call, not whether a view is actually attached.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.sytavel.hzcommon.utils.ResourceHelper;

/**
 * @ClassName: WheelLoading
 * @Description: 加载页面显示类
 *
 */
public class WheelLoading {
    public View mWaitDialog;
    public static WindowManager wManager;
    public static boolean isShow = false;

    private static WheelLoading mInstance;

    public synchronized static WheelLoading getInstance() {
        if (mInstance == null) {
            mInstance = new WheelLoading();
        }
        return mInstance;
    }

    public void dismiss(){
    	isShow = false;
        if(this.mWaitDialog != null){
        	// This uses the manager saved by the most recent show, so the overlay is removed from
        	// the window it was added to. When no view is attached, dismiss only clears the flag.
        	wManager.removeViewImmediate(mWaitDialog);
        	mWaitDialog = null;
        }
    }

    public void show(Activity activity) {
    	isShow = true;
    	try {
    		// Only one spinner exists at a time. Repeated show calls do nothing until dismiss
    		// (or a failed add) clears mWaitDialog.
    		if(mWaitDialog != null){
    			return;
        	}
    		wManager = activity.getWindowManager();

			mWaitDialog = LayoutInflater.from(activity).inflate(ResourceHelper.getIdByName(activity,"layout","handzonesdk_loading"), null);

			//设置waitDialog旋转
			{
				ProgressWheel progressWheel = mWaitDialog.findViewById(ResourceHelper.getIdByName(activity,"id","progressWheel"));
				progressWheel.spin();
			}
			// Match-parent size with a transparent format covers the whole screen while the
			// activity stays visible behind the spinner.
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
			wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			wmParams.format = PixelFormat.TRANSPARENT;
			wmParams.flags = wmParams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
			try {
				if(wManager!=null && mWaitDialog!=null)
				wManager.addView(mWaitDialog, wmParams);
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing the view after a failed add lets the next show try again instead of
				// returning early.
				mWaitDialog = null;
			}
        }catch (WindowManager.BadTokenException e){
        }
    }
}
