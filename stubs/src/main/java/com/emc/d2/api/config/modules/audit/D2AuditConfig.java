/* Stand-in for the D2 core library: the class DFC serves the d2_audit_config objects with; the configuration of an
   object comes from the audit switch (d2_documentset_switch named d2_audit_config). Without configuration, no D2
   event of the object is recorded. */
package com.emc.d2.api.config.modules.audit;

import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

import java.util.Collections;
import java.util.List;

public class D2AuditConfig extends D2ModuleConfig implements ID2AuditConfig {
    /** The first configuration valid for the object and the user of its session, or null. */
    public static ID2AuditConfig findValidConfig(IDfPersistentObject object) throws DfException {
        return object == null ? null
                : D2ConfigReader.findValidConfig(object.getSession(), D2_AUDIT_CONFIG, object, ID2AuditConfig.class);
    }

    /**
     * Records the D2 event of the object in its audit trail (string1..string5: the event's arguments) when the
     * configuration of the object audits it; the audit trail entry, or null when the event is not audited.
     */
    public static IDfPersistentObject apply(IDfPersistentObject object, String eventName, String string1, String string2,
            String string3, String string4, String string5) throws DfException {
        ID2AuditConfig config = findValidConfig(object);
        if (config == null || !config.isEventAudited(eventName)) {
            return null;
        }
        return DfAuditTrailEx.create(object, eventName, string1, string2, string3, string4, string5, null);
    }

    /** As apply above, with a description of the event (event_description of the entry; null: none). */
    public static IDfPersistentObject apply(IDfPersistentObject object, String eventName, String string1, String string2,
            String string3, String string4, String string5, String description) throws DfException {
        ID2AuditConfig config = findValidConfig(object);
        if (config == null || !config.isEventAudited(eventName)) {
            return null;
        }
        return DfAuditTrailEx.create(object, eventName, string1, string2, string3, string4, string5, description);
    }

    public boolean isEventAudited(String eventName) throws DfException {
        return D2ConfigReader.getValues(this, AUDITED_EVENTS).contains(eventName);
    }

    public boolean isAuditedEvent(String eventName) throws DfException {
        return isEventAudited(eventName);
    }

    public List<String> getAuditedProperties() throws DfException {
        List<String> properties = D2ConfigReader.getValues(this, AUDITED_PROPERTIES);
        properties.removeAll(Collections.singleton(""));
        return properties;
    }

    public List<String> getDisplayedEvents() throws DfException {
        List<String> events = D2ConfigReader.getValues(this, DISPLAYED_EVENTS);
        events.removeAll(Collections.singleton(""));
        return events;
    }

    public boolean isHiddenDocumentumEvents() throws DfException {
        return D2ConfigReader.getBoolean(this, HIDE_DCTM_EVENTS, false);
    }

    public boolean isExtendedDisplay() throws DfException {
        return D2ConfigReader.getBoolean(this, EXTENDED_DISPLAY, false);
    }
}
