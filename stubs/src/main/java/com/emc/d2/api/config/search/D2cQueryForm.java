/* Stand-in for the D2 core library: the class DFC serves the d2c_query_form objects with: a search made with a query
   form, holding its conditions as any d2c_query; its DQL selects the default attributes and the columns of the
   session's user. */
package com.emc.d2.api.config.search;

import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2.api.preferences.IColTypes;
import com.seldevia.fc.common.DfException;

public class D2cQueryForm extends D2cQuery implements ID2cQueryForm {
    public static final String D2C_QUERY_FORM = "d2c_query_form";

    public String getDql() throws DfException {
        return getDql(IColTypes.LIST_DEFAULT_ATTRIBUTES, D2cPreferences.getInstance(getSession()));
    }
}
