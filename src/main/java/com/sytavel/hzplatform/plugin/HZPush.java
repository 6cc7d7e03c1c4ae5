/*
 * Holds the push plugin that PluginFactory creates for the push plugin type. isSupport returns
 * false until init has stored a non-null plugin.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZPush {

    private static HZPush instance;

    private IPush pushPlugin;

    public static HZPush getInstance() {

        if(instance == null) instance = new HZPush();

        return instance;
    }

    public boolean isSupport(String method) {
        if (pushPlugin == null) return false;
        return pushPlugin.isSupportMethod(method);
    }

    public void init() {
        pushPlugin = (IPush) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_PUSH);
    }
}
