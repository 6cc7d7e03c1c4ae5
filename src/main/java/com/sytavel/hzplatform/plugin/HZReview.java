/*
 * Wraps the review plugin. init uses the plugin from PluginFactory if there is one, and otherwise
 * builds a default plugin. review and isSupport forward to whichever plugin init chose, and do
 * nothing or return false before init.
 */
package com.sytavel.hzplatform.plugin;

import android.app.Activity;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.base.IReviewHandler;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.DefaultReviewPlugin;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZReview {

    private static HZReview instance;

    private IReview reviewPlugin;

    public static HZReview getInstance() {

        if(instance == null) instance = new HZReview();

        return instance;
    }

    private HZReview() {
    }

    public void init() {
        reviewPlugin = (IReview) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_REVIEW);
        // After this fallback reviewPlugin is never null. The platform context must be an
        // Activity, or the cast throws ClassCastException.
        if(reviewPlugin == null) reviewPlugin = new DefaultReviewPlugin((Activity) HZPlatform.getInstance().getContext());
    }

    public boolean isSupport(String method) {
        if (reviewPlugin == null) return false;
        return reviewPlugin.isSupportMethod(method);
    }

    public void review(IReviewHandler iReviewHandler) {
        if (reviewPlugin == null) return;
        reviewPlugin.review(iReviewHandler);
    }
}
