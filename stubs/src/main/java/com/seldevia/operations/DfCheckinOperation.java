/* Stand-in for DFC (Documentum Foundation Classes), internal: the checkin operation. Each object must be checked out by
   the user. Its new content (the node's file, in the node's format, else in the object's content type or the format of
   the file's extension) is set on it; then a same-version checkin saves it in place and unlocks it (the version labels
   given are added), the other kinds check it in (IDfSysObject.checkin) with the next major / next minor / branch label
   of its version policy and the version labels given (none: CURRENT). The local file is deleted afterwards unless kept.
   XML applications are not run here: the XML application name is only kept. */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DfCheckinOperation extends DfOperation implements IDfCheckinOperation {
    private static final Step CHECKIN = new Step("checkin", "Check in the object");
    private static final int NEXT_MAJOR = 0;
    private static final int NEXT_MINOR = 1;
    private static final int SAME_VERSION = 2;
    private static final int BRANCH_VERSION = 3;

    private final Map<Node, CheckinNode> m_checkinNodes = new LinkedHashMap<Node, CheckinNode>();

    private static final class CheckinNode implements IDfCheckinNode {
        final Node m_node;
        String m_filePath;
        String m_format;
        boolean m_keepLocalFile;
        int m_checkinVersion = NEXT_MINOR;
        String m_versionLabels;
        String m_xmlApplicationName;
        IDfSysObject m_newObject;

        CheckinNode(Node node) {
            m_node = node;
        }

        public IDfId getId() throws DfException {
            return m_node.getId();
        }

        public IDfSysObject getObject() {
            return m_node.getObject();
        }

        public void setFilePath(String filePath) {
            m_filePath = filePath;
        }

        public void setFormat(String formatName) {
            m_format = formatName;
        }

        public void setKeepLocalFile(boolean keepLocalFile) {
            m_keepLocalFile = keepLocalFile;
        }

        public void setCheckinVersion(int checkinVersion) throws DfException {
            if (checkinVersion < NEXT_MAJOR || checkinVersion > BRANCH_VERSION) {
                throw new DfException("DM_OPERATION_E_BAD_VERSION", "Bad checkin version " + checkinVersion, null, null);
            }
            m_checkinVersion = checkinVersion;
        }

        public void setVersionLabels(String versionLabels) {
            m_versionLabels = versionLabels;
        }

        public void setXMLApplicationName(String xmlApplicationName) {
            m_xmlApplicationName = xmlApplicationName;
        }

        /** The new version (the object itself for a same-version checkin); null before the operation ran or on error. */
        public IDfSysObject getNewObject() {
            return m_newObject;
        }

        @Override
        public String toString() {
            return m_node.toString();
        }
    }

    public DfCheckinOperation() {
    }

    public IDfOperationNode add(Object object) throws DfException {
        Node node = addNode(object);
        CheckinNode result = m_checkinNodes.get(node);
        if (result == null) {
            result = new CheckinNode(node);
            m_checkinNodes.put(node, result);
        }
        return result;
    }

    void run() throws DfException {
        int done = 0;
        for (CheckinNode node : m_checkinNodes.values()) {
            if (!progress(CHECKIN, done++, m_checkinNodes.size(), node.m_node)) {
                break;
            }
            try {
                node.m_newObject = checkin(node);
            } catch (DfException e) {
                node.m_newObject = null;
                if (!error(node.m_node, e)) {
                    break;
                }
            }
        }
    }

    private static IDfSysObject checkin(CheckinNode node) throws DfException {
        IDfSysObject object = node.getObject();
        String user = object.getSession().getLoginUserName();
        if (!object.isCheckedOut()) {
            throw new DfException("DM_SYSOBJECT_E_NOT_LOCKED", "The object " + object.getObjectName()
                + " is not checked out", null, null);
        }
        if (!object.isCheckedOutBy(user)) {
            throw new DfException("DM_SYSOBJECT_E_LOCKED", "The object " + object.getObjectName()
                + " is checked out by user " + object.getLockOwner(), null, null);
        }
        if (node.m_filePath != null && !node.m_filePath.isEmpty()) {
            if (node.m_format != null && !node.m_format.isEmpty()) {
                object.setContentType(node.m_format);
            }
            object.setFile(node.m_filePath);
        }
        IDfSysObject result;
        if (node.m_checkinVersion == SAME_VERSION) {
            if (node.m_versionLabels != null && !node.m_versionLabels.trim().isEmpty()) {
                object.mark(node.m_versionLabels);
            }
            object.save();
            result = object;
        } else {
            IDfVersionPolicy policy = object.getVersionPolicy();
            String implicit = node.m_checkinVersion == NEXT_MAJOR ? policy.getNextMajorLabel()
                : node.m_checkinVersion == BRANCH_VERSION ? policy.getBranchLabel() : policy.getNextMinorLabel();
            String labels = node.m_versionLabels == null || node.m_versionLabels.trim().isEmpty() ? "CURRENT"
                : node.m_versionLabels;
            IDfId newId = object.checkin(false, implicit + "," + labels);
            result = (IDfSysObject) object.getSession().getObject(newId);
        }
        if (!node.m_keepLocalFile && node.m_filePath != null && !node.m_filePath.isEmpty()) {
            new File(node.m_filePath).delete();
        }
        return result;
    }
}
