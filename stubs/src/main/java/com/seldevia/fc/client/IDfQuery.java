/* Stand-in for DFC (Documentum Foundation Classes): a DQL statement run against a session. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfQuery {
    int DF_READ_QUERY = 0;
    int READ_QUERY = 0;
    int DF_QUERY = 1;
    int DF_CACHE_QUERY = 2;
    int DF_EXEC_QUERY = 3;
    int DF_EXECREAD_QUERY = 4;

    void setDQL(String dql);

    IDfCollection execute(IDfSession session, int queryType) throws DfException;
}
