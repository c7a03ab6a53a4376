/*
 * Plugin configuration type for X3 that adds no members to its parent interface.
 */
package com.emc.x3.api.config;

import com.emc.d2.api.config.IPluginConfig;

public interface IX3Config extends IPluginConfig
{
	
}
