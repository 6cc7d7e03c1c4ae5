/*
 * Fallback review plugin: it claims support for any method name, answers a review request by
 * calling the handler's onGotoStore directly, and ignores a null handler.
 */
package com.sytavel.hzplatform.base;

import android.app.Activity;

import com.sytavel.hzcommon.base.IReviewHandler;
import com.sytavel.hzplatform.plugin.IReview;

public class DefaultReviewPlugin implements IReview {

    private Activity activity;

    public DefaultReviewPlugin(Activity ctx) {
        activity = ctx;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void review(IReviewHandler handler) {
        if (handler != null)
            handler.onGotoStore();
    }
}
