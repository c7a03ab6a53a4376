/* Stand-in for the D2 core library: a register configuration read from its d2_register_config object. */
package com.emc.d2.api.config.register;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.List;

public class D2RegisterConfig implements ID2RegisterConfig {
    private final List<String> m_attrNames;

    protected D2RegisterConfig(IDfPersistentObject object) throws DfException {
        m_attrNames = D2ConfigReader.getValues(object, ATTR_NAME);
    }

    /** The named register configuration, or null if there is none. */
    public static ID2RegisterConfig getInstanceByName(IDfSession session, String name) throws DfException {
        IDfPersistentObject object = D2ConfigReader.getByName(session, D2_REGISTER_CONFIG, name);
        return object == null ? null : new D2RegisterConfig(object);
    }

    public List<String> getAttrNames() {
        return m_attrNames;
    }
}
