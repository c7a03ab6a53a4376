/* Stand-in for the D2 core library: a D2 distribution tracker (d2c_distribution_tracker): the distribution of a
   document (version) to recipients who accept or reject it, as a distribution configuration (config_name) says. The
   document is the child of a dm_relation D2_DIST_TRACKER_DOCUMENT (child_id: its chronicle, child_label: the version
   label); each recipient user the child of a dm_relation D2_DIST_TRACKER_USER whose description is the recipient's
   state: 0 prepared (not sent yet), 1 waiting, 2 rejected, 3 accepted. The state of the tracker (a_status): 10 in
   preparation, 11 distributed, 12 stopped; in_update tells that its recipients are being updated; xml_recipients
   holds the recipients asked for (users or groups): <recipients><recipient name=".."/>...</recipients>. */
package com.emc.d2.api.distributions;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2cDistributionTracker extends IDfSysObject {
    String D2C_DISTRIBUTION_TRACKER = "d2c_distribution_tracker";
    String RELATION_DOCUMENT = "D2_DIST_TRACKER_DOCUMENT";
    String RELATION_USER = "D2_DIST_TRACKER_USER";
    String STATUS_PREPARED = "10";
    String STATUS_DISTRIBUTED = "11";
    String STATUS_STOPPED = "12";
    String USER_PREPARED = "0";
    String USER_WAITING = "1";
    String USER_REJECTED = "2";
    String USER_ACCEPTED = "3";

    /** The distributed version of the document (CURRENT when no label is recorded), or null. */
    IDfSysObject getDocument() throws DfException;

    /** The tracker now distributes this version of the document (not saved: the relation is). */
    void fixDocumentVersion(IDfSysObject sysObject) throws DfException;

    /** Records the recipients asked for (users or groups); not saved. */
    void setXmlRecipients(List<String> recipients) throws DfException;

    /** The recipients asked for. */
    List<String> getRecipientsList() throws DfException;

    /** The state of the tracker (10, 11 or 12). */
    String getStatus() throws DfException;

    /** Marks the tracker as having its recipients updated (saved), until a distribution method is done with it. */
    void lockForUpdate() throws DfException;

    boolean isInUpdate() throws DfException;

    /** Sets the state of the tracker (saved). */
    void changeTrackerStatus(String status) throws DfException;

    /** Sets the state of the session's user as a recipient (a DfException when the user is none). */
    void changeUserRelationState(String state) throws DfException;
}
