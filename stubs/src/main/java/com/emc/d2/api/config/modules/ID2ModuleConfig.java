/* Stand-in for the D2 core library: a D2 configuration module (a typed configuration object of the repository). */
package com.emc.d2.api.config.modules;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public interface ID2ModuleConfig {
    String getObjectName() throws DfException;

    IDfSession getSession();
}
