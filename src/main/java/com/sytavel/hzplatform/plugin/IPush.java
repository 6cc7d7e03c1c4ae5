/*
 * Push plugin marker: it adds no methods to IPlugin.
 */
package com.sytavel.hzplatform.plugin;

public interface IPush extends IPlugin {
}
