/*
 * Base class for the tracking modules. It stores the activity and then calls init from its
 * constructor, and it declares one hook per tracked action for each analytics module to implement.
 */
package com.sytavel.track;

import android.app.Activity;

import com.sytavel.hzcommon.base.ActivityCallbackAdapter;
import com.sytavel.hzcommon.model.PaymentSuccess;

import java.util.Map;

abstract class BaseTrackModule extends ActivityCallbackAdapter {
    protected Activity activity;

    public BaseTrackModule(Activity activity, Map<String, Object> params){
        this.activity = activity;
        // init runs before the subclass's field initializers and constructor body. So an
        // initializer can overwrite what init set, and fields the subclass constructor assigns are
        // not yet set inside init.
        init(params);
    }

    protected abstract void init(Map<String, Object> params);

    protected abstract void trackEvent(String eventName, Map<String, Object> eventValue);
    protected abstract void trackInstall();
    protected abstract void trackPurchase(PaymentSuccess paymentSuccess);
    protected abstract void trackOtherPurchase(PaymentSuccess paymentSuccess);
    protected abstract void trackTotalPurchase(PaymentSuccess paymentSuccess);

    protected abstract void trackLogin(Map<String, Object> loginParams);
    protected abstract void trackRewardVideoStart();
    protected abstract void trackRewardVideoFinish();
}
