package com.sytavel.hzplatform.plugin;

/**
 * Base of every plugin that PluginFactory creates.
 */
public interface IPlugin {

    boolean isSupportMethod(String methodName);
}
