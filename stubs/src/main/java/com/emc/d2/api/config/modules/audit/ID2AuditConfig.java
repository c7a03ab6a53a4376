/* Stand-in for the D2 core library: an audit configuration (d2_audit_config object): the D2 events recorded in the
   audit trail of the objects it applies to (repeating audited_events), and how their audits are shown: the events
   listed (repeating displayed_events), the Documentum (dm_...) events hidden or not, the extended columns or not; the
   attributes whose changes are recorded (repeating audited_properties). */
package com.emc.d2.api.config.modules.audit;

import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2AuditConfig {
    String D2_AUDIT_CONFIG = "d2_audit_config";
    String AUDITED_EVENTS = "audited_events";
    String DISPLAYED_EVENTS = "displayed_events";
    String HIDE_DCTM_EVENTS = "hide_dctm_events";
    String EXTENDED_DISPLAY = "extended_display";
    String AUDITED_PROPERTIES = "audited_properties";

    String getObjectName() throws DfException;

    /** Whether the D2 event is recorded. */
    boolean isEventAudited(String eventName) throws DfException;

    /** Whether the D2 event is recorded (as isEventAudited). */
    boolean isAuditedEvent(String eventName) throws DfException;

    /** The attributes whose changes are recorded. */
    List<String> getAuditedProperties() throws DfException;

    List<String> getDisplayedEvents() throws DfException;

    boolean isHiddenDocumentumEvents() throws DfException;

    boolean isExtendedDisplay() throws DfException;
}
