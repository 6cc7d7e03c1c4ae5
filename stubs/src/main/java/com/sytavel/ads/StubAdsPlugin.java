// Stand-in for the ad network's reward-video plugin (type 6 in the plugin list): no ads are
// fetched or shown; the "video" opens at once and rewards when it has played.
package com.sytavel.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sytavel.hzcommon.base.IAdsCallBack;
import com.sytavel.hzplatform.plugin.IAds;

public class StubAdsPlugin implements IAds {

    /** How long the stand-in's video plays before it rewards. */
    public static final long VIDEO_MILLIS = 3000;

    public StubAdsPlugin(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void showRewardVideo(final IAdsCallBack callBack) {
        callBack.onOpen();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callBack.onRewarded();
            }
        }, VIDEO_MILLIS);
    }
}
