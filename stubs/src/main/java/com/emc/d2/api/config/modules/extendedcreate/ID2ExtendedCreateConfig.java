/* Stand-in for the D2 core library: an extended creation configuration (d2_extended_create_config object): a creation
   configuration chosen for the selected object or its location when no creation configuration applies there. */
package com.emc.d2.api.config.modules.extendedcreate;

import com.emc.d2.api.config.create.ID2CreateConfig;

public interface ID2ExtendedCreateConfig extends ID2CreateConfig {
    String D2_EXTENDED_CREATE_CONFIG = "d2_extended_create_config";
}
