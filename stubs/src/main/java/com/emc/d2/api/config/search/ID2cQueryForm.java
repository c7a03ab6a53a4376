/* Stand-in for the D2 core library: a search made with a query form (d2c_query_form object, a kind of d2c_query). */
package com.emc.d2.api.config.search;

import com.seldevia.fc.common.DfException;

public interface ID2cQueryForm extends ID2cQueryCommon {
    /** The DQL the search runs. */
    String getDql() throws DfException;

    /** The name of the query form configuration (d2_queryform_config) the search was made with. */
    String getConfigName() throws DfException;
}
