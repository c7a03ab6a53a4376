/*
 * Stand-in for the C6 common library: subscriptions of the session user to objects (the D2 favorites), kept as
 * dm_relation objects named dm_subscription from the object (parent_id) to the dm_user object (child_id).
 */
package com.emc.common.dctm.objects;

import com.emc.common.dctm.utils.DfTypeUtil;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;

public final class DfSubscriptionEx {

    public static final String RELATION_NAME = "dm_subscription";

    private DfSubscriptionEx() {
    }

    /** Whether the repository can keep subscriptions (the dm_relation type is installed). */
    public static boolean isInstalled(IDfSession session) throws DfException {
        return DfTypeUtil.isInstalled(session, "dm_relation");
    }

    /** Whether the session user subscribed to the object. */
    public static boolean isSubscribe(IDfSession session, IDfId objectId) throws DfException {
        return !getSubscriptions(session, objectId).isEmpty();
    }

    /** Subscribes the session user to the object (nothing to do when already subscribed). */
    public static void subscribe(IDfSysObject sysObject) throws DfException {
        IDfSession session = sysObject.getSession();
        if (isSubscribe(session, sysObject.getObjectId())) {
            return;
        }
        IDfPersistentObject relation = session.newObject("dm_relation");
        relation.setString("relation_name", RELATION_NAME);
        relation.setId("parent_id", sysObject.getObjectId());
        relation.setId("child_id", session.getUser(null).getObjectId());
        relation.save();
    }

    /** Removes the subscriptions of the session user to the object. */
    public static void unsubscribe(IDfSysObject sysObject) throws DfException {
        IDfSession session = sysObject.getSession();
        for (IDfId id : getSubscriptions(session, sysObject.getObjectId())) {
            session.getObject(id).destroy();
        }
    }

    private static List<IDfId> getSubscriptions(IDfSession session, IDfId objectId) throws DfException {
        List<IDfId> result = new ArrayList<IDfId>();
        if (objectId == null || objectId.isNull() || !isInstalled(session)) {
            return result;
        }
        IDfQuery query = new DfQuery();
        query.setDQL("select r_object_id from dm_relation where relation_name = '" + RELATION_NAME + "' and parent_id = '"
                + objectId.getId() + "' and child_id = '" + session.getUser(null).getObjectId().getId() + "'");
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                result.add(col.getId("r_object_id"));
            }
        } finally {
            col.close();
        }
        return result;
    }
}
