/* Stand-in for the D2 core library: a naming configuration (d2_naming_config object, see D2NamingConfig). */
package com.emc.d2.api.config.modules.naming;

import com.emc.d2.api.config.modules.ID2ModuleConfig;
import com.seldevia.fc.common.DfException;

public interface ID2NamingConfig extends ID2ModuleConfig {
    /** Whether the name follows the document's properties (not on_creation_only). */
    boolean isDynamic() throws DfException;

    /** Whether the name is made again for each new version (version_regenerate). */
    boolean isVersionRegenerate() throws DfException;
}
