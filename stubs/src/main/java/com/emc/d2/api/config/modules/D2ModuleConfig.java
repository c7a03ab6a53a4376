/* Stand-in for the D2 core library: base class of the D2 configuration modules, which are repository objects of
   their own type served by DFC as typed persistent objects. */
package com.emc.d2.api.config.modules;

import com.seldevia.fc.client.DfPersistentObject;

public abstract class D2ModuleConfig extends DfPersistentObject implements ID2ModuleConfig {
}
