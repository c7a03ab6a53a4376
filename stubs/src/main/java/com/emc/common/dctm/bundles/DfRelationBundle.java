/*
 * Stand-in for the C6 common library: labels of the relation types of the repository (dm_relation_type objects): key
 * "relation_name.parent_child_label", "relation_name.child_parent_label" and "relation_name.description".
 */
package com.emc.common.dctm.bundles;

import com.emc.common.dctm.utils.DfTypeUtil;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;

public final class DfRelationBundle {

    private static final String[] LABELS = {"parent_child_label", "child_parent_label", "description"};

    private DfRelationBundle() {
    }

    private static String key(IDfSession session) throws DfException {
        return "relation|" + session.getDocbaseName();
    }

    public static IDfBundle getBundle(IDfSession session) throws DfException {
        String key = key(session);
        DfLabelBundle result = DfLabelBundle.getCached(key);
        if (result == null) {
            result = new DfLabelBundle();
            if (DfTypeUtil.isInstalled(session, "dm_relation_type")) {
                List<IDfId> ids = new ArrayList<IDfId>();
                IDfQuery query = new DfQuery();
                query.setDQL("select r_object_id from dm_relation_type");
                IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
                try {
                    while (col.next()) {
                        ids.add(col.getId("r_object_id"));
                    }
                } finally {
                    col.close();
                }
                for (IDfId id : ids) {
                    IDfPersistentObject relationType = session.getObject(id);
                    String name = relationType.getString("relation_name");
                    for (String attr : LABELS) {
                        if (relationType.hasAttr(attr)) {
                            result.put(name + "." + attr, relationType.getString(attr));
                        }
                    }
                }
            }
            DfLabelBundle.putCached(key, result);
        }
        return result;
    }

    public static void clearCache(IDfSession session) throws DfException {
        DfLabelBundle.removeCached(key(session));
    }
}
