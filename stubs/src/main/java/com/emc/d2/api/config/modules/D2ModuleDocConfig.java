/* Stand-in for the D2 core library: base of the D2 configuration modules that apply to documents (distribution,
   workflow ...): the configurations of a module valid for a document and the user of its session come from the
   module's switch, as for every module (D2ModuleConfig.findValidConfigNames(object, configType)). */
package com.emc.d2.api.config.modules;

public abstract class D2ModuleDocConfig extends D2ModuleConfig {
}
