/* Stand-in for the D2 core library: the docbase update of a D2 configuration. Once a dictionary (event
   d2_dictionary_update) or a taxonomy (d2_taxonomy_update) has changed, D2 queues a request for its job to apply the
   change. A request is a dmi_queue_item of the queue d2_docbase_update (name), item_name: the configuration, event,
   sent_by, date_sent, task_state "dormant"; it is closed by setting delete_flag (dequeued_by, dequeued_date, task_state
   "finished"). No D2 job server runs here: requests stay queued until processed by this method, run when a request
   is made to run now, or with "-object_name" / "-event" (each optional: all the open requests otherwise). Processing
   reloads the caches of the configuration in this application, so that its readers see the change, and closes the
   request; requests of other events are left open. */
package com.emc.d2.api.methods;

import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class D2DocbaseUpdateMethod extends D2Method {
    public static final String QUEUE_NAME = "d2_docbase_update";
    public static final String ARG_OBJECT_NAME = "-object_name";
    public static final String ARG_EVENT = "-event";
    public static final String DICTIONARY_UPDATE = "d2_dictionary_update";
    public static final String TAXONOMY_UPDATE = "d2_taxonomy_update";

    /** Whether an open request exists for the configuration and event. */
    public static boolean hasDocbaseUpdateRequestInQueue(IDfSession session, String objectName, String event)
        throws DfException {
        return !openRequests(session, objectName, event).isEmpty();
    }

    /** Queues a request for the configuration and event; runNow: processes the open requests of both at once. */
    public static void requestDocbaseUpdate(IDfSession session, String objectName, String event, boolean runNow)
        throws DfException {
        IDfPersistentObject item = session.newObject("dmi_queue_item");
        item.setString("name", QUEUE_NAME);
        item.setString("item_name", objectName);
        item.setString("event", event);
        item.setString("sent_by", session.getLoginUserName());
        item.setTime("date_sent", new DfTime());
        item.setString("task_state", "dormant");
        item.setString("message", "Docbase update of " + objectName + " (" + event + ")");
        item.save();
        if (runNow) {
            Map<String, String> arguments = new HashMap<String, String>();
            arguments.put(ARG_OBJECT_NAME, objectName);
            arguments.put(ARG_EVENT, event);
            start(session, D2DocbaseUpdateMethod.class, arguments);
        }
    }

    @Override
    protected String[] getArgumentNames() {
        return new String[] {ARG_OBJECT_NAME, ARG_EVENT};
    }

    @Override
    protected String execute(IDfSession session, Map<String, ?> arguments) throws DfException {
        Object objectName = arguments.get(ARG_OBJECT_NAME);
        Object event = arguments.get(ARG_EVENT);
        int done = 0;
        int left = 0;
        for (IDfId id : openRequests(session, objectName == null ? null : objectName.toString(),
            event == null ? null : event.toString())) {
            IDfPersistentObject item = session.getObject(id);
            String name = item.getString("item_name");
            if (DICTIONARY_UPDATE.equals(item.getString("event"))) {
                D2DictionaryCache.refreshCache(session, name);
            } else if (TAXONOMY_UPDATE.equals(item.getString("event"))) {
                D2TaxonomyCache.refreshCache(session, name);
            } else {
                left++;
                continue;
            }
            item.setBoolean("delete_flag", true);
            item.setString("dequeued_by", session.getLoginUserName());
            item.setTime("dequeued_date", new DfTime());
            item.setString("task_state", "finished");
            item.save();
            done++;
        }
        return done + " docbase update request(s) processed" + (left > 0 ? ", " + left + " of other events left" : "");
    }

    /** The open requests of the configuration and event (null: any), oldest first. */
    private static List<IDfId> openRequests(IDfSession session, String objectName, String event) throws DfException {
        StringBuilder dql = new StringBuilder("select r_object_id from dmi_queue_item where name = '")
            .append(QUEUE_NAME).append("' and delete_flag = FALSE");
        if (objectName != null) {
            dql.append(" and item_name = '").append(objectName.replace("'", "''")).append('\'');
        }
        if (event != null) {
            dql.append(" and event = '").append(event.replace("'", "''")).append('\'');
        }
        dql.append(" order by date_sent, r_object_id");
        List<IDfId> result = new ArrayList<IDfId>();
        IDfQuery query = new DfQuery();
        query.setDQL(dql.toString());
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
