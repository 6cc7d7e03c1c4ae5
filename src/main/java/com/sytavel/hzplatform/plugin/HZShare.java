/*
 * Wraps the share plugin from PluginFactory and passes share requests straight through. Before
 * init, or with no plugin, share is dropped and isSupport returns false.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZShare {

    private static HZShare instance;

    private IShare sharePlugin;

    public static HZShare getInstance() {

        if(instance == null) instance = new HZShare();

        return instance;
    }

    public boolean isSupport(String method) {
        if (sharePlugin == null) return false;
        return sharePlugin.isSupportMethod(method);
    }

    public void init() {
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_SHARE);
    }

    /**
     * When there is no plugin, shareCallBack is never called.
     */
    public void share(ShareParams data, IShareCallBack shareCallBack) {
        if (sharePlugin == null) return;
        sharePlugin.share(data, shareCallBack);
    }
}
