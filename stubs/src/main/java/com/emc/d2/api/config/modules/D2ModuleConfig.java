/* Stand-in for the D2 core library: base class of the D2 configuration modules, which are repository objects of
   their own type (sysobjects) served by DFC with the module's class (class= of the type in the repository data). */
package com.emc.d2.api.config.modules;

import com.seldevia.fc.client.DfSysObject;

public abstract class D2ModuleConfig extends DfSysObject implements ID2ModuleConfig {
}
