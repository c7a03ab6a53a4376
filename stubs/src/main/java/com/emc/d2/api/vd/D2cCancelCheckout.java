/* Stand-in for the D2 core library: the structure of a virtual document at the time it was checked out as such (see
   ID2cCancelCheckout): a d2c_cancel_checkout record (document_id: the version; parallel repeating component_id,
   version_label, use_node_ver_label, follow_assembly, copy_child: its dmr_containment rows in order). Cancelling the
   checkout (D2VDUtil.cancelCheckout) restores the structure; checking it in forgets the record. */
package com.emc.d2.api.vd;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.List;

public class D2cCancelCheckout implements ID2cCancelCheckout {
    private static final String[] ROW_ATTRS = {"component_id", "version_label", "use_node_ver_label", "follow_assembly",
        "copy_child"};

    private final IDfSysObject m_sysObject;

    public D2cCancelCheckout(IDfSysObject sysObject) {
        m_sysObject = sysObject;
    }

    public void destroy() throws DfException {
        forget(m_sysObject.getSession(), m_sysObject.getObjectId());
    }

    public void update(IDfSession session) throws DfException {
        IDfSession work = session == null ? m_sysObject.getSession() : session;
        forget(work, m_sysObject.getObjectId());
        IDfPersistentObject record = work.newObject(D2C_CANCEL_CHECKOUT);
        record.setId("document_id", m_sysObject.getObjectId());
        for (String[] row : D2ConfigReader.select(work, "select " + join() + " from dmr_containment where parent_id = '"
            + m_sysObject.getObjectId() + "' order by order_no", ROW_ATTRS)) {
            for (int i = 0; i < ROW_ATTRS.length; i++) {
                record.appendString(ROW_ATTRS[i], row[i] == null ? "" : row[i]);
            }
        }
        record.save();
    }

    private static String join() {
        StringBuilder result = new StringBuilder();
        for (String attr : ROW_ATTRS) {
            result.append(result.length() == 0 ? "" : ", ").append(attr);
        }
        return result.toString();
    }

    private static void forget(IDfSession session, IDfId documentId) throws DfException {
        if (!D2ConfigReader.isInstalled(session, D2C_CANCEL_CHECKOUT)) {
            return;
        }
        for (String[] row : D2ConfigReader.select(session, "select r_object_id from " + D2C_CANCEL_CHECKOUT
            + " where document_id = '" + documentId + "'", "r_object_id")) {
            session.getObject(new DfId(row[0])).destroy();
        }
    }

    /** Gives the document back the structure recorded at its checkout (its components are replaced, not saved; the
        component count is set) and forgets the record; false when none was recorded. */
    public static boolean restore(IDfSysObject sysObject) throws DfException {
        IDfSession session = sysObject.getSession();
        if (!D2ConfigReader.isInstalled(session, D2C_CANCEL_CHECKOUT)) {
            return false;
        }
        IDfPersistentObject record = session.getObjectByQualification(D2C_CANCEL_CHECKOUT + " where document_id = '"
            + sysObject.getObjectId() + "'");
        if (record == null) {
            return false;
        }
        for (String[] row : D2ConfigReader.select(session, "select r_object_id from dmr_containment where parent_id = '"
            + sysObject.getObjectId() + "'", "r_object_id")) {
            session.getObject(new DfId(row[0])).destroy();
        }
        List<String> components = D2ConfigReader.getValues(record, "component_id");
        for (int i = 0; i < components.size(); i++) {
            IDfPersistentObject link = session.newObject("dmr_containment");
            link.setId("parent_id", sysObject.getObjectId());
            link.setInt("order_no", i + 1);
            for (String attr : ROW_ATTRS) {
                link.setString(attr, D2ConfigReader.valueAt(D2ConfigReader.getValues(record, attr), i));
            }
            link.save();
        }
        sysObject.setInt("r_link_cnt", components.size());
        forget(session, sysObject.getObjectId());
        return true;
    }

    /** Forgets the structure recorded for the document (it was checked in). */
    public static void forget(IDfSysObject sysObject) throws DfException {
        forget(sysObject.getSession(), sysObject.getObjectId());
    }
}
