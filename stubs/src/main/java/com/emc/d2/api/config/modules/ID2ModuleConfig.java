/* Stand-in for the D2 core library: a D2 configuration module (a typed configuration object of the repository). */
package com.emc.d2.api.config.modules;

public interface ID2ModuleConfig {
}
