/* Stand-in for the DFS (Documentum Foundation Services) runtime: the DFS client configuration: the server modules
   known and the name of the default one. */
package com.emc.documentum.fs.rt.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DfsClientConfig {
    private final String m_defaultModuleName;
    private final List<ModuleInfo> m_modules;

    public DfsClientConfig(String defaultModuleName, List<ModuleInfo> modules) {
        m_defaultModuleName = defaultModuleName;
        m_modules = Collections.unmodifiableList(new ArrayList<ModuleInfo>(modules));
    }

    /** The name of the default module (null when none is configured). */
    public String getDefaultModuleName() {
        return m_defaultModuleName;
    }

    public List<ModuleInfo> getModules() {
        return m_modules;
    }
}
