/* Stand-in for the D2 core library: D2 searches (d2c_query objects); the last search of a user is the d2c_query
   named "Last search" that the user owns. */
package com.emc.d2.api.config.search;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public final class D2cQuery {
    public static final String D2C_QUERY = "d2c_query";
    public static final String LAST_SEARCH_NAME = "Last search";

    private D2cQuery() {
    }

    /** The last search of the session's user, or null. */
    public static IDfPersistentObject getLastSearch(IDfSession session) throws DfException {
        if (!D2ConfigReader.isInstalled(session, D2C_QUERY)) {
            return null;
        }
        return session.getObjectByQualification(D2C_QUERY + " where object_name = " + D2ConfigReader.quote(LAST_SEARCH_NAME)
                + " and owner_name = " + D2ConfigReader.quote(session.getLoginUserName()));
    }
}
