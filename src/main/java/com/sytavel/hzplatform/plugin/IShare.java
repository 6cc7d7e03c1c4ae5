/*
 * Share plugin contract: shares ShareParams and reports through the IShareCallBack.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.model.ShareParams;

public interface IShare extends IPlugin {

    void share(ShareParams params, IShareCallBack callBack);
}
