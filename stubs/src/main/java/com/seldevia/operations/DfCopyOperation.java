/* Stand-in for DFC (Documentum Foundation Classes), internal: the copy operation. A document is copied with saveAsNew
   (content shared: contents are never changed in place here; virtual document components referenced by the copy) and
   linked into the destination folder only. A folder is copied as a new folder of the same type and user attributes in
   the destination, with copies of the documents it holds, and of its subfolders (recursively) when deep folders is set.
   The read permit on each object is needed. The copy preference is kept per node (set before the node is added): the
   copies reference the same components whatever it is. */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

public final class DfCopyOperation extends DfOperation implements IDfCopyOperation {
    private static final Step COPY = new Step("copy", "Copy the object into the destination folder");

    private IDfId m_destination;
    private boolean m_deepFolders;
    private int m_copyPreference;
    private final DfList m_newObjects = new DfList();
    private int m_done;
    private int m_total;

    public DfCopyOperation() {
    }

    public void setDestinationFolderId(IDfId folderId) {
        m_destination = folderId;
    }

    public void setDeepFolders(boolean deepFolders) {
        m_deepFolders = deepFolders;
    }

    public void setCopyPreference(int copyPreference) {
        m_copyPreference = copyPreference;
    }

    public IDfOperationNode add(Object object) throws DfException {
        Node node = addNode(object);
        node.m_copyPreference = m_copyPreference;
        return node;
    }

    /** The copies of the objects added, in the order of the root nodes. */
    public IDfList getNewObjects() {
        return m_newObjects;
    }

    public IDfList getRootNodes() {
        DfList result = new DfList();
        for (Node node : m_nodes) {
            result.append(node);
        }
        return result;
    }

    void run() throws DfException {
        if (m_destination == null || !m_destination.isObjectId()) {
            throw new DfException("DM_OPERATION_E_NO_DESTINATION", "No destination folder is set for the copy", null, null);
        }
        m_done = 0;
        m_total = m_nodes.size();
        for (Node node : m_nodes) {
            if (aborted()) {
                break;
            }
            IDfSession session = node.m_object.getSession();
            IDfPersistentObject destination = session.getObject(m_destination);
            if (!(destination instanceof IDfFolder)) {
                throw new DfException("DM_OPERATION_E_NO_DESTINATION", "The destination " + m_destination
                    + " is not a folder", null, null);
            }
            IDfSysObject copy = copy(node, node.m_object, m_destination);
            if (copy != null) {
                m_newObjects.append(copy);
            }
        }
    }

    /** Copies an object into a folder; null when it failed (the error is reported). */
    private IDfSysObject copy(Node node, IDfSysObject source, IDfId folderId) throws DfException {
        if (!progress(COPY, m_done++, Math.max(m_total, m_done), node)) {
            return null;
        }
        IDfSession session = source.getSession();
        IDfSysObject copy = null;
        try {
            if (source instanceof IDfFolder) {
                copy = (IDfSysObject) session.newObject(source.getTypeName());
                copyAttributes(source, copy);
            } else {
                copy = (IDfSysObject) session.getObject(source.saveAsNew(true));
                for (int i = copy.getFolderIdCount() - 1; i >= 0; i--) {
                    copy.unlink(copy.getFolderId(i).getId());
                }
            }
            copy.link(folderId.getId());
            copy.save();
        } catch (DfException e) {
            if (copy != null && !copy.isNew()) {
                try {
                    copy.revert();
                    copy.destroy();
                } catch (DfException ignored) {
                    // the copy stays where saveAsNew put it: the error below is what the caller gets
                }
            }
            error(node, e);
            return null;
        }
        if (source instanceof IDfFolder) {
            for (IDfSysObject child : folderContent(session, source.getObjectId())) {
                boolean current = child.findString("r_version_label", "CURRENT") >= 0;
                if (aborted() || !current || (child instanceof IDfFolder && !m_deepFolders)) {
                    continue;
                }
                m_total++;
                copy(node, child, copy.getObjectId());
            }
        }
        return copy;
    }

    /** The user attributes (neither r_ nor i_ ones) of the source, set on the new object. */
    private static void copyAttributes(IDfSysObject source, IDfSysObject target) throws DfException {
        for (int i = 0; i < source.getAttrCount(); i++) {
            IDfAttr attr = source.getAttr(i);
            String name = attr.getName();
            if (name.startsWith("r_") || name.startsWith("i_") || name.equals("owner_name")) {
                continue;
            }
            if (!source.isAttrRepeating(name)) {
                target.setValue(name, source.getValue(name));
                continue;
            }
            target.removeAll(name);
            for (int k = 0; k < source.getValueCount(name); k++) {
                target.appendValue(name, source.getRepeatingValue(name, k));
            }
        }
    }
}
