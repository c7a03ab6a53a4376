package com.emc.d2fs.dctm.plugin;

/**
 * A plugin action interface Groups all plugin actions: either a bean label Either an external jar
 * class: className and methodName is associated with an action extending this interface, class must
 * be accessible via classpath
 *
 */
public interface IPluginAction {
}
