/* Stand-in for the D2 core library: the type-based object class of the d2_link_checkout type (class= on the type in the
   repository data file), and the list of the documents checked out through D2 links. */
package com.emc.d2.api.d2link;

import com.seldevia.fc.client.DfPersistentObject;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.HashMap;
import java.util.Map;

public class D2LinkCheckout extends DfPersistentObject implements ID2LinkCheckout {

    /** Document id -> name of the user who checked it out through a D2 link. */
    public static Map<IDfId, String> getCheckoutDocument(IDfSession session) throws DfException {
        Map<IDfId, String> result = new HashMap<IDfId, String>();
        IDfQuery query = new DfQuery();
        query.setDQL("select document_id, user_name from " + D2_LINK_CHECKOUT);
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                result.put(col.getId("document_id"), col.getString("user_name"));
            }
        } finally {
            col.close();
        }
        return result;
    }
}
