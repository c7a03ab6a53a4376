/* Stand-in for DFC (Documentum Foundation Classes), internal: the tree of a virtual document, built from the
   dmr_containment objects (parent_id: the parent version, component_id: the chronicle id of the child, version_label:
   its binding, empty for late binding, order_no: its position). A component is the version of its chronicle carrying
   the binding label (or the late binding label given when the tree is built); the tree stops at a component already
   on the path (no cycles). Assemblies are not kept by this docbase, so there is no assembly to follow. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class DfVirtualDocument implements IDfVirtualDocument {
    private final DfSession m_session;
    private final String m_lateBinding;
    private final Node m_root;

    DfVirtualDocument(DfSession session, IDfSysObject root, String lateBindingValue) throws DfException {
        m_session = session;
        m_lateBinding = lateBindingValue == null || lateBindingValue.isEmpty() ? "CURRENT" : lateBindingValue;
        m_root = new Node(null, root, root.getChronicleId().getId());
        Set<String> path = new HashSet<String>();
        path.add(m_root.m_chronicleId.toLowerCase());
        expand(m_root, path);
    }

    private void expand(Node node, Set<String> path) throws DfException {
        if (node.m_selected == null) {
            return;
        }
        String parentId = node.m_selected.getObjectId().getId();
        List<DfObjectData> links = new ArrayList<DfObjectData>();
        for (DfObjectData c : m_session.repository().objectsOfType("dmr_containment")) {
            if (c.string("parent_id").equalsIgnoreCase(parentId)) {
                links.add(c);
            }
        }
        Collections.sort(links, new Comparator<DfObjectData>() {
            public int compare(DfObjectData a, DfObjectData b) {
                return a.integer("order_no") - b.integer("order_no");
            }
        });
        for (DfObjectData c : links) {
            String chronicle = c.string("component_id");
            if (path.contains(chronicle.toLowerCase())) {
                continue;
            }
            String binding = c.string("version_label");
            Node child = new Node(node, select(chronicle, binding.isEmpty() ? m_lateBinding : binding), chronicle);
            node.m_children.add(child);
            path.add(chronicle.toLowerCase());
            expand(child, path);
            path.remove(chronicle.toLowerCase());
        }
    }

    /** The version of the chronicle carrying the label that the user may see, or null. */
    private IDfSysObject select(String chronicleId, String label) throws DfException {
        DfRepository r = m_session.repository();
        for (DfObjectData d : r.objectsOfType("dm_sysobject")) {
            if (d.string("i_chronicle_id").equalsIgnoreCase(chronicleId) && d.strings("r_version_label").contains(label)
                && r.permit(d, m_session.user()) >= DfRepository.PERMIT_BROWSE) {
                return (IDfSysObject) m_session.getObject(new DfId(d.id));
            }
        }
        return null;
    }

    public IDfVirtualDocumentNode getRootNode() {
        return m_root;
    }

    /**
     * The first node, in depth-first order from the start node (itself included) and skipping the first startIndex
     * nodes of that order, whose selected object has the value in the attribute; null when there is none.
     */
    public IDfVirtualDocumentNode find(IDfVirtualDocumentNode startNode, String value, String attrName, int startIndex)
        throws DfException {
        List<Node> order = new ArrayList<Node>();
        collect((Node) (startNode == null ? m_root : startNode), order);
        for (int i = Math.max(startIndex, 0); i < order.size(); i++) {
            IDfSysObject o = order.get(i).m_selected;
            if (o == null || !o.hasAttr(attrName)) {
                continue;
            }
            int count = o.isAttrRepeating(attrName) ? o.getValueCount(attrName) : 1;
            for (int k = 0; k < count; k++) {
                String v = o.getRepeatingString(attrName, k);
                if (v.equals(value) || (DfId.isObjectId(v) && v.equalsIgnoreCase(value))) {
                    return order.get(i);
                }
            }
        }
        return null;
    }

    private static void collect(Node node, List<Node> order) {
        order.add(node);
        for (Node child : node.m_children) {
            collect(child, order);
        }
    }

    static final class Node implements IDfVirtualDocumentNode {
        final Node m_parent;
        final IDfSysObject m_selected;
        final String m_chronicleId;
        final List<Node> m_children = new ArrayList<Node>();

        Node(Node parent, IDfSysObject selected, String chronicleId) {
            m_parent = parent;
            m_selected = selected;
            m_chronicleId = chronicleId;
        }

        public IDfVirtualDocumentNode getParent() {
            return m_parent;
        }

        /** The version selected for this component (null when no version carries the binding label). */
        public IDfSysObject getSelectedObject() {
            return m_selected;
        }

        public int getChildCount() {
            return m_children.size();
        }

        public IDfVirtualDocumentNode getChild(int index) {
            return m_children.get(index);
        }
    }
}
