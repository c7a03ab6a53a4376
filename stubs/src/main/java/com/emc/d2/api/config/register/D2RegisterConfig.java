/* Stand-in for the D2 core library: a register configuration, the class DFC serves the d2_register_config objects
   with (class= of the type in the repository data). */
package com.emc.d2.api.config.register;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.List;

public class D2RegisterConfig extends DfSysObject implements ID2RegisterConfig {
    /** The named register configuration, or null if there is none. */
    public static ID2RegisterConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfigOrNull(session, D2_REGISTER_CONFIG, name, ID2RegisterConfig.class);
    }

    public List<String> getAttrNames() {
        try {
            return D2ConfigReader.getValues(this, ATTR_NAME);
        } catch (DfException e) {
            throw new IllegalStateException("Cannot read the attributes of the register " + this + ": " + e.getMessage(), e);
        }
    }

    public int getNumberOfValues() {
        return getAttrNames().size();
    }
}
