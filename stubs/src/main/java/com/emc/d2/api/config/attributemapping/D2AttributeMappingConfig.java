/* Stand-in for the D2 core library: the attribute mapping configuration of a repository, read from its
   d2_attribute_mapping objects (the cached mapping of D2AttributeMappingCache). */
package com.emc.d2.api.config.attributemapping;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

public class D2AttributeMappingConfig implements ID2AttributeMappingConfig {
    private final D2AttributeMapping m_mapping;

    protected D2AttributeMappingConfig(D2AttributeMapping mapping) {
        m_mapping = mapping;
    }

    public static ID2AttributeMappingConfig getInstance(IDfSession session) throws DfException {
        return new D2AttributeMappingConfig(D2AttributeMappingCache.getMapping(session));
    }

    public List<String> getTypeNames() {
        return m_mapping == null ? new ArrayList<String>() : m_mapping.getTypeNames();
    }

    public List<String> getAttrNamesForType(String typeName) {
        return m_mapping == null ? new ArrayList<String>() : m_mapping.getAttrNames(typeName);
    }
}
