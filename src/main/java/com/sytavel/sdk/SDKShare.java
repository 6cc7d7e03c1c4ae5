/*
 * Share plugin that reports every method as supported. Each share call creates and shows a new
 * ShareDialog with the given params and callback, using the activity passed in at construction.
 */
package com.sytavel.sdk;

import android.app.Activity;

import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzplatform.plugin.IShare;
import com.sytavel.sdk.view.ShareDialog;

public class SDKShare implements IShare {
    private Activity activity;

    public SDKShare(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void share(ShareParams params, IShareCallBack callBack) {
        new ShareDialog(this.activity, params, callBack).show();
    }
}
