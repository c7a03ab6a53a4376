/* Stand-in for the D2 core library: the class DFC serves the d2c_query_dql objects with: a search whose DQL query is
   written as it is (dql_query, $-values resolved on the session's user and repository). */
package com.emc.d2.api.config.search;

import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.common.DfException;

import java.util.LinkedHashMap;
import java.util.Map;

public class D2cQueryDql extends D2cQuery implements ID2cQueryDql {
    public static final String D2C_QUERY_DQL = "d2c_query_dql";
    public static final String DQL_QUERY = "dql_query";

    public String getDql() throws DfException {
        String dql = hasAttr(DQL_QUERY) ? getString(DQL_QUERY) : "";
        Map<String, String> named = new LinkedHashMap<String, String>();
        named.put("USER", getSession().getLoginUserName());
        named.put("DOCBASE", getSession().getDocbaseName());
        return D2DollarReplace.getStringForDql(dql, (Object) named);
    }
}
