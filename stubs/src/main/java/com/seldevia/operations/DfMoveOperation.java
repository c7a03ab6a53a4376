/* Stand-in for DFC (Documentum Foundation Classes), internal: the move operation. Each object (for a virtual document:
   its root, then its components) leaves the source folder (all its folders when no source is set) and is linked into
   the destination folder, then saved (write permit needed). An object that is not in the source folder is reported and,
   when the monitor goes on, left where it is; an object already in the destination is reported and, when the monitor
   goes on, only leaves the source. */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.util.ArrayList;
import java.util.List;

public final class DfMoveOperation extends DfOperation implements IDfMoveOperation {
    private static final Step MOVE = new Step("move", "Move the object to the destination folder");

    private IDfId m_destination;
    private IDfId m_source;
    private final DfList m_moved = new DfList();

    public DfMoveOperation() {
    }

    public void setDestinationFolderId(IDfId folderId) {
        m_destination = folderId;
    }

    public void setSourceFolderId(IDfId folderId) {
        m_source = folderId;
    }

    public IDfOperationNode add(Object object) throws DfException {
        return addNode(object);
    }

    /** The root objects moved. */
    public IDfList getObjects() {
        return m_moved;
    }

    void run() throws DfException {
        if (m_destination == null || !m_destination.isObjectId()) {
            throw new DfException("DM_OPERATION_E_NO_DESTINATION", "No destination folder is set for the move", null, null);
        }
        List<Object[]> work = new ArrayList<Object[]>();
        for (Node node : m_nodes) {
            work.add(new Object[] {node, node.m_object});
            if (node.m_virtualDocument != null) {
                for (IDfSysObject component : components(node.m_virtualDocument)) {
                    if (!component.getObjectId().equals(node.m_object.getObjectId())) {
                        work.add(new Object[] {node, component});
                    }
                }
            }
        }
        if (!work.isEmpty()) {
            IDfPersistentObject destination = ((IDfSysObject) work.get(0)[1]).getSession().getObject(m_destination);
            if (!(destination instanceof IDfFolder)) {
                throw new DfException("DM_OPERATION_E_NO_DESTINATION", "The destination " + m_destination
                    + " is not a folder", null, null);
            }
        }
        for (int i = 0; i < work.size() && !aborted(); i++) {
            Node node = (Node) work.get(i)[0];
            IDfSysObject object = (IDfSysObject) work.get(i)[1];
            if (!progress(MOVE, i, work.size(), node) || !move(node, object)) {
                continue;
            }
            if (object == node.m_object) {
                m_moved.append(object);
            }
        }
    }

    private boolean move(Node node, IDfSysObject object) throws DfException {
        try {
            object.fetch(null);
            if (m_source != null && m_source.isObjectId()) {
                object.unlink(m_source.getId());
            } else {
                for (int i = object.getFolderIdCount() - 1; i >= 0; i--) {
                    object.unlink(object.getFolderId(i).getId());
                }
            }
        } catch (DfException e) {
            object.revert();
            error(node, e);
            return false;
        }
        try {
            object.link(m_destination.getId());
        } catch (DfException e) {
            boolean goOn;
            try {
                goOn = error(node, e);
            } catch (DfException stop) {
                object.revert();
                throw stop;
            }
            if (!goOn) {
                object.revert();
                return false;
            }
        }
        try {
            object.save();
            return true;
        } catch (DfException e) {
            object.revert();
            error(node, e);
            return false;
        }
    }
}
