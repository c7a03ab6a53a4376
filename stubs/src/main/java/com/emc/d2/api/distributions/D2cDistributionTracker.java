/* Stand-in for the D2 core library: the type-based object class of the d2c_distribution_tracker type (class= on the
   type in the repository data file); see ID2cDistributionTracker. The trackers of a document are found by the chronicle
   of the document. The recipients are made users (groups expanded) by the distribution methods
   (D2DISTCreateRecipientsRelationMethod, D2DISTStartDistributionMethod), through syncRecipients / distribute. */
package com.emc.d2.api.distributions;

import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.SAXException;

public class D2cDistributionTracker extends DfSysObject implements ID2cDistributionTracker {
    static final String CONFIG_NAME = "config_name";
    static final String XML_RECIPIENTS = "xml_recipients";
    static final String IN_UPDATE = "in_update";

    /** A new tracker (not saved) of the session's user, in preparation, distributing the version of the document. */
    public static ID2cDistributionTracker newObject(IDfSession session, String name, IDfSysObject document)
        throws DfException {
        ID2cDistributionTracker tracker = (ID2cDistributionTracker) session.newObject(D2C_DISTRIBUTION_TRACKER);
        tracker.setObjectName(name);
        tracker.setString("a_status", STATUS_PREPARED);
        tracker.fixDocumentVersion(document);
        return tracker;
    }

    /** The tracker of the document (any version) and the configuration (null: any): the newest one not stopped, else
        the newest stopped one; null when there is none. */
    public static ID2cDistributionTracker getObject(IDfSysObject document, String configName) throws DfException {
        ID2cDistributionTracker tracker = find(document, configName, "a_status <> '" + STATUS_STOPPED + "'");
        return tracker != null ? tracker : find(document, configName, "a_status = '" + STATUS_STOPPED + "'");
    }

    /** The tracker of the document and the configuration (null: any) being prepared or distributed, or null. */
    public static ID2cDistributionTracker getObjectInPreparation(IDfSysObject document, String configName)
        throws DfException {
        return find(document, configName, "a_status <> '" + STATUS_STOPPED + "'");
    }

    /** The tracker of the document and the configuration (null: any) being distributed, or null. */
    public static ID2cDistributionTracker getObjectInProgress(IDfSysObject document, String configName)
        throws DfException {
        return find(document, configName, "a_status = '" + STATUS_DISTRIBUTED + "'");
    }

    private static ID2cDistributionTracker find(IDfSysObject document, String configName, String condition)
        throws DfException {
        if (document == null) {
            return null;
        }
        IDfSession session = document.getSession();
        IDfPersistentObject tracker = session.getObjectByQualification(D2C_DISTRIBUTION_TRACKER + " where "
            + condition + (configName == null ? "" : " and " + CONFIG_NAME + " = " + D2ConfigReader.quote(configName))
            + " and r_object_id in (select parent_id from dm_relation where relation_name = '" + RELATION_DOCUMENT
            + "' and child_id = '" + document.getChronicleId() + "') order by r_creation_date desc, r_object_id desc");
        return tracker instanceof ID2cDistributionTracker ? (ID2cDistributionTracker) tracker : null;
    }

    /** The configurations of the distributions (not stopped) the session's user is a recipient of (sent to). */
    public static List<String> getAllConfigNameForUser(IDfSession session) throws DfException {
        List<String> result = new ArrayList<String>();
        for (String[] row : D2ConfigReader.select(session, "select distinct " + CONFIG_NAME + " from "
            + D2C_DISTRIBUTION_TRACKER + " where a_status <> '" + STATUS_STOPPED + "' and r_object_id in (select"
            + " parent_id from dm_relation where relation_name = '" + RELATION_USER + "' and description in ('"
            + USER_WAITING + "', '" + USER_REJECTED + "', '" + USER_ACCEPTED + "') and child_id in (select r_object_id"
            + " from dm_user where user_name = USER)) order by 1", CONFIG_NAME)) {
            if (row[0] != null && row[0].length() > 0 && !result.contains(row[0])) {
                result.add(row[0]);
            }
        }
        return result;
    }

    private IDfPersistentObject documentRelation() throws DfException {
        return getSession().getObjectByQualification("dm_relation where relation_name = '" + RELATION_DOCUMENT
            + "' and parent_id = '" + getObjectId() + "'");
    }

    public IDfSysObject getDocument() throws DfException {
        IDfPersistentObject relation = documentRelation();
        if (relation == null) {
            return null;
        }
        String label = relation.getString("child_label");
        IDfPersistentObject document = getSession().getObjectByQualification("dm_sysobject (all) where i_chronicle_id = '"
            + relation.getId("child_id") + "' and any r_version_label = "
            + D2ConfigReader.quote(label == null || label.trim().length() == 0 ? "CURRENT" : label.trim()));
        return document instanceof IDfSysObject ? (IDfSysObject) document : null;
    }

    public void fixDocumentVersion(IDfSysObject sysObject) throws DfException {
        if (sysObject == null) {
            return;
        }
        IDfPersistentObject relation = documentRelation();
        if (relation == null) {
            relation = getSession().newObject("dm_relation");
            relation.setString("relation_name", RELATION_DOCUMENT);
            relation.setId("parent_id", getObjectId());
        }
        relation.setId("child_id", sysObject.getChronicleId());
        relation.setString("child_label", sysObject.getVersionLabelCount() > 0 ? sysObject.getVersionLabel(0) : "");
        relation.save();
    }

    public void setXmlRecipients(List<String> recipients) throws DfException {
        XmlNode root = new XmlNode("recipients");
        Set<String> names = new LinkedHashSet<String>();
        if (recipients != null) {
            for (String recipient : recipients) {
                if (recipient != null && recipient.trim().length() > 0) {
                    names.add(recipient.trim());
                }
            }
        }
        for (String name : names) {
            root.appendChildNode("recipient").setAttribute("name", name);
        }
        setString(XML_RECIPIENTS, new XmlDocument(root).toString(false));
    }

    public List<String> getRecipientsList() throws DfException {
        List<String> result = new ArrayList<String>();
        String xml = D2ConfigReader.getString(this, XML_RECIPIENTS);
        if (xml == null || xml.trim().length() == 0) {
            return result;
        }
        try {
            for (XmlNode node : XmlUtil.loadFromString(xml).getRootXmlNode().getChildNodesByName("recipient")) {
                result.add(node.getStringAttribute("name", ""));
            }
        } catch (SAXException e) {
            throw new DfException("The recipients of the distribution " + getObjectName() + " are not readable: "
                + e.getMessage(), e);
        }
        return result;
    }

    public String getStatus() throws DfException {
        return getString("a_status");
    }

    public void lockForUpdate() throws DfException {
        setBoolean(IN_UPDATE, true);
        save();
    }

    public boolean isInUpdate() throws DfException {
        return D2ConfigReader.getBoolean(this, IN_UPDATE, false);
    }

    public void changeTrackerStatus(String status) throws DfException {
        setString("a_status", status);
        if (STATUS_STOPPED.equals(status)) {
            setBoolean(IN_UPDATE, false);
        }
        save();
    }

    public void changeUserRelationState(String state) throws DfException {
        IDfUser user = getSession().getUser(null);
        IDfPersistentObject relation = user == null ? null : getSession().getObjectByQualification(
            "dm_relation where relation_name = '" + RELATION_USER + "' and parent_id = '" + getObjectId()
            + "' and child_id = '" + user.getObjectId() + "'");
        if (relation == null) {
            throw new DfException("D2_DISTRIBUTION_E_NOT_RECIPIENT", getSession().getLoginUserName()
                + " is not a recipient of the distribution " + getObjectName(), null, null);
        }
        relation.setString("description", state);
        relation.save();
    }

    /** Stand-in internal (distribution methods): gives each user among the recipients (groups expanded) a recipient
        relation (state 0 while the tracker is prepared, 1 once distributed) and removes those of the users no longer
        recipients; the tracker is no longer in update (saved). */
    public void syncRecipients() throws DfException {
        IDfSession session = getSession();
        List<String> users = new ArrayList<String>(DfUserUtil.computeUserNamesInGroups(session, getRecipientsList()));
        List<String> kept = new ArrayList<String>();
        for (String[] row : D2ConfigReader.select(session, "select r.r_object_id, u.user_name from dm_relation r, dm_user u"
            + " where r.relation_name = '" + RELATION_USER + "' and r.parent_id = '" + getObjectId()
            + "' and r.child_id = u.r_object_id", "r_object_id", "user_name")) {
            if (users.contains(row[1])) {
                kept.add(row[1]);
            } else {
                session.getObject(new DfId(row[0])).destroy();
            }
        }
        String state = STATUS_DISTRIBUTED.equals(getStatus()) ? USER_WAITING : USER_PREPARED;
        for (String userName : users) {
            IDfUser user = session.getUser(userName);
            if (user != null && !kept.contains(userName)) {
                IDfPersistentObject relation = session.newObject("dm_relation");
                relation.setString("relation_name", RELATION_USER);
                relation.setId("parent_id", getObjectId());
                relation.setId("child_id", user.getObjectId());
                relation.setString("description", state);
                relation.save();
            }
        }
        setBoolean(IN_UPDATE, false);
        save();
    }

    /** Stand-in internal (D2DISTStartDistributionMethod): the recipients are synchronized, the prepared ones are sent
        the document (waiting for their answer) and the tracker is distributed (saved). */
    public void distribute() throws DfException {
        setString("a_status", STATUS_DISTRIBUTED);
        syncRecipients();
        for (String[] row : D2ConfigReader.select(getSession(), "select r_object_id from dm_relation where relation_name = '"
            + RELATION_USER + "' and parent_id = '" + getObjectId() + "' and description = '" + USER_PREPARED + "'",
            "r_object_id")) {
            IDfPersistentObject relation = getSession().getObject(new DfId(row[0]));
            relation.setString("description", USER_WAITING);
            relation.save();
        }
    }
}
