/* Stand-in for the C6 common library: a row cursor over a D2 query result (the members the callers read). */
package com.emc.common.dctm.queries;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface ID2Collection {

    IDfSession getSession();

    boolean hasAttr(String attrName) throws DfException;

    String getString(String attrName) throws DfException;

    int getInt(String attrName) throws DfException;

    IDfId getId(String attrName) throws DfException;
}
