/*
 * Plugin contract for ads, limited to showing a rewarded video with a callback.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.base.IAdsCallBack;

public interface IAds extends IPlugin {

    void showRewardVideo(IAdsCallBack callBack);
}
