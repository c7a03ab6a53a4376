/*
 * Stand-in for the C6 common library: writes an audit trail entry (dm_audittrail) for an object and an event, with
 * the user, the time, the object's identity (type, name, chronicle, version) and the event's string arguments; when
 * the object was dumped before a change (DfAuditDump.add), the changed attributes (attribute_list, attribute_list_old).
 */
package com.emc.common.dctm.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;

import java.util.Date;

public final class DfAuditTrailEx {

    public static final String EVENT_SOURCE = "D2";

    private DfAuditTrailEx() {
    }

    /** string1..string5 go to string_1..string_5, description to event_description; null values are left empty. */
    public static IDfPersistentObject create(IDfPersistentObject object, String eventName, String string1,
            String string2, String string3, String string4, String string5, String description) throws DfException {
        IDfSession session = object.getSession();
        IDfPersistentObject audit = session.newObject("dm_audittrail");
        audit.setString("event_name", eventName);
        audit.setString("event_source", EVENT_SOURCE);
        audit.setString("user_name", session.getLoginUserName());
        audit.setTime("time_stamp", new DfTime(new Date()));
        audit.setId("audited_obj_id", object.getObjectId());
        audit.setString("object_type", object.getType().getName());
        if (object instanceof IDfSysObject) {
            IDfSysObject sysObject = (IDfSysObject) object;
            audit.setString("object_name", sysObject.getObjectName());
            audit.setId("chronicle_id", sysObject.getChronicleId());
            if (sysObject.getValueCount("r_version_label") > 0) {
                audit.setString("version_label", sysObject.getRepeatingString("r_version_label", 0));
            }
        }
        String[] strings = {string1, string2, string3, string4, string5};
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] != null) {
                audit.setString("string_" + (i + 1), strings[i]);
            }
        }
        if (description != null) {
            audit.setString("event_description", description);
        }
        String[] changes = DfAuditDump.take(object);
        if (changes != null) {
            audit.setString("attribute_list", changes[0]);
            audit.setString("attribute_list_old", changes[1]);
        }
        audit.save();
        return audit;
    }

    /**
     * As create(object, eventName, string1..string5, description), recorded as done by userName (user_name; the
     * session's user when null) with eventSource as event_source (e.g. the activity of a workflow event; "D2" when null).
     */
    public static IDfPersistentObject create(IDfPersistentObject object, String eventName, String userName,
            String string1, String string2, String string3, String string4, String string5, String description,
            String eventSource) throws DfException {
        IDfPersistentObject audit = create(object, eventName, string1, string2, string3, string4, string5, description);
        if (userName != null || eventSource != null) {
            if (userName != null) {
                audit.setString("user_name", userName);
            }
            if (eventSource != null) {
                audit.setString("event_source", eventSource);
            }
            audit.save();
        }
        return audit;
    }
}
