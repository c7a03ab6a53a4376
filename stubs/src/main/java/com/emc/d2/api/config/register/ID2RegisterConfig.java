/* Stand-in for the D2 core library: a register (table) configuration. */
package com.emc.d2.api.config.register;

import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2RegisterConfig {
    String D2_REGISTER_CONFIG = "d2_register_config";
    /** Repeating: the attributes shown by the register. */
    String ATTR_NAME = "attr_name";

    List<String> getAttrNames();

    /** The number of values of the register: its attributes. */
    int getNumberOfValues();

    String getObjectName() throws DfException;
}
