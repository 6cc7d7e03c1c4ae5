/*
 * Wraps the ID-card plugin from PluginFactory. Before init, or when no plugin is returned, show
 * does nothing and isSupport returns false.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZIDCard {

    private static HZIDCard instance;

    private IIDCard idCardPlugin;

    public static HZIDCard getInstance() {

        if(instance == null) instance = new HZIDCard();

        return instance;
    }

    public boolean isSupport(String method) {
        if (idCardPlugin == null) return false;
        return idCardPlugin.isSupportMethod(method);
    }

    public void init() {
        idCardPlugin = (IIDCard) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_IDCARD);
    }

    public void show() {
        if(idCardPlugin != null) {
            idCardPlugin.show();
        }
    }
}
