package com.sytavel.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Base of the SDK's dialogs. Subclasses build mCreateView and size it from the screen metrics.
 */
public class BaseDialog extends Dialog {

    public Context mContext;
    /**
     * Whole-number density, so "mDensity * 10" is 10 dp in pixels.
     */
    public int mDensity;
    public int mScreenWidth;
    public View mCreateView;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mDensity = Math.max(1, Math.round(metrics.density));
        mScreenWidth = metrics.widthPixels;
    }
}
