/* Stand-in for the D2 core library: a search given as a DQL query (d2c_query_dql object, a kind of d2c_query). */
package com.emc.d2.api.config.search;

import com.seldevia.fc.common.DfException;

public interface ID2cQueryDql extends ID2cQueryCommon {
    /** The DQL the search runs. */
    String getDql() throws DfException;
}
