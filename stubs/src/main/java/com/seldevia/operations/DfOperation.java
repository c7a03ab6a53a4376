/* Stand-in for DFC (Documentum Foundation Classes), internal: the common part of the operations (nodes, steps, errors,
   monitor), done with the DFC API of the session of the objects added. An object added twice (also as the root of a
   virtual document) is one node. Without a monitor, errors are collected and the operation goes on; execute() answers
   whether there was none. */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DfOperation implements IDfOperation {
    private IDfOperationMonitor m_monitor;
    private DfList m_errors = new DfList();
    private boolean m_aborted;
    final List<Node> m_nodes = new ArrayList<Node>();

    /** A node: the object added (for a virtual document: its root) and, for a virtual document, the tree. */
    static class Node implements IDfDeleteNode, IDfCopyNode {
        final IDfSysObject m_object;
        IDfVirtualDocument m_virtualDocument;
        int m_copyPreference;

        Node(IDfSysObject object) {
            m_object = object;
        }

        public IDfId getId() throws DfException {
            return m_object.getObjectId();
        }

        public IDfSysObject getObject() {
            return m_object;
        }

        public IDfId getObjectId() throws DfException {
            return m_object.getObjectId();
        }

        @Override
        public String toString() {
            return String.valueOf(m_object);
        }
    }

    static final class Step implements IDfOperationStep {
        private final String m_name;
        private final String m_description;

        Step(String name, String description) {
            m_name = name;
            m_description = description;
        }

        public String getName() {
            return m_name;
        }

        public String getDescription() {
            return m_description;
        }
    }

    private static final class Error implements IDfOperationError {
        private final Node m_node;
        private final DfException m_exception;

        Error(Node node, DfException exception) {
            m_node = node;
            m_exception = exception;
        }

        public int getErrorCode() {
            return 1;
        }

        public String getMessage() {
            return m_exception.getMessage();
        }

        public DfException getException() {
            return m_exception;
        }

        public IDfOperationNode getNode() {
            return m_node;
        }
    }

    public void setOperationMonitor(IDfOperationMonitor monitor) {
        m_monitor = monitor;
    }

    public IDfList getErrors() {
        return m_errors;
    }

    /** Adds a sysobject or a virtual document (its root object, with its components); null is refused. */
    Node addNode(Object object) throws DfException {
        IDfSysObject sysObject;
        IDfVirtualDocument vdoc = null;
        if (object instanceof IDfSysObject) {
            sysObject = (IDfSysObject) object;
        } else if (object instanceof IDfVirtualDocument) {
            vdoc = (IDfVirtualDocument) object;
            sysObject = vdoc.getRootNode().getSelectedObject();
        } else {
            throw new DfException("DM_OPERATION_E_BAD_OBJECT", "Cannot add " + object + " to the operation", null, null);
        }
        for (Node node : m_nodes) {
            if (node.m_object.getObjectId().equals(sysObject.getObjectId())) {
                if (vdoc != null) {
                    node.m_virtualDocument = vdoc;
                }
                return node;
            }
        }
        Node node = new Node(sysObject);
        node.m_virtualDocument = vdoc;
        m_nodes.add(node);
        return node;
    }

    public boolean execute() throws DfException {
        m_errors = new DfList();
        m_aborted = false;
        run();
        return m_errors.getCount() == 0 && !m_aborted;
    }

    abstract void run() throws DfException;

    boolean aborted() {
        return m_aborted;
    }

    /** Reports a step on a node to the monitor; false when the monitor stops the operation. */
    boolean progress(Step step, int done, int total, Node node) throws DfException {
        if (m_monitor == null || m_aborted) {
            return !m_aborted;
        }
        int percent = total == 0 ? 100 : done * 100 / total;
        if (m_monitor.progressReport(this, percent, step, percent, node) == 0) {
            m_aborted = true;
        }
        return !m_aborted;
    }

    /** Records an error on a node and submits it to the monitor; false when the operation must stop. */
    boolean error(Node node, DfException e) throws DfException {
        Error error = new Error(node, e);
        m_errors.append(error);
        if (m_monitor != null && m_monitor.reportError(error) == 0) {
            m_aborted = true;
        }
        return !m_aborted;
    }

    /** The components of a virtual document (the root excluded), children before their parents. */
    static List<IDfSysObject> components(IDfVirtualDocument vdoc) throws DfException {
        Map<String, IDfSysObject> result = new LinkedHashMap<String, IDfSysObject>();
        IDfVirtualDocumentNode root = vdoc.getRootNode();
        for (int i = 0; i < root.getChildCount(); i++) {
            collect(root.getChild(i), result);
        }
        return new ArrayList<IDfSysObject>(result.values());
    }

    private static void collect(IDfVirtualDocumentNode node, Map<String, IDfSysObject> result) throws DfException {
        for (int i = 0; i < node.getChildCount(); i++) {
            collect(node.getChild(i), result);
        }
        IDfSysObject selected = node.getSelectedObject();
        if (selected != null && !result.containsKey(selected.getObjectId().getId())) {
            result.put(selected.getObjectId().getId(), selected);
        }
    }

    /** The sysobjects (all versions) linked into the folder that the user may see. */
    static List<IDfSysObject> folderContent(IDfSession session, IDfId folderId) throws DfException {
        List<IDfSysObject> result = new ArrayList<IDfSysObject>();
        DfQuery query = new DfQuery("select r_object_id from dm_sysobject (all) where folder(id('" + folderId.getId()
            + "')) order by r_object_id");
        IDfCollection col = query.execute(session, DfQuery.DF_READ_QUERY);
        List<IDfId> ids = new ArrayList<IDfId>();
        try {
            while (col.next()) {
                ids.add(col.getId("r_object_id"));
            }
        } finally {
            col.close();
        }
        for (IDfId id : ids) {
            result.add((IDfSysObject) session.getObject(id));
        }
        return result;
    }
}
