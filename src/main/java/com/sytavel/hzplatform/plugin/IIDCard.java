/*
 * Identity-card plugin contract with a single show method taking no arguments.
 */
package com.sytavel.hzplatform.plugin;

public interface IIDCard extends IPlugin {

    void show();
}
