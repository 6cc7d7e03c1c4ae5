/*
 * Identity-card plugin that reports every method as supported and, on each show call, constructs a
 * new IDCardView for the activity given at construction.
 */
package com.sytavel.sdk;

import android.app.Activity;

import com.sytavel.hzplatform.plugin.IIDCard;
import com.sytavel.sdk.view.IDCardView;

public class SDKIDCard implements IIDCard {
    private Activity activity;

    public SDKIDCard(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void show() {
        new IDCardView(this.activity);
    }
}
