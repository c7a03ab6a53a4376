/* Stand-in for DFC (Documentum Foundation Classes), internal: the tree of a virtual document, built from the
   dmr_containment objects (parent_id: the parent version, component_id: the chronicle id of the child, version_label:
   its binding, empty for late binding, order_no: its position). A component is the version of its chronicle carrying
   the binding label (or the late binding label given when the tree is built); the tree stops at a component already
   on the path (no cycles). Assemblies are not kept by this docbase, so there is no assembly to follow. The structure is
   changed by addNode, removeNode and setBinding: the new list of components of the parent node's object is written
   (dmr_containment objects, r_link_cnt) when that object is saved or checked in. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class DfVirtualDocument implements IDfVirtualDocument {
    private final DfSession m_session;
    final String m_lateBinding;
    private final Node m_root;

    DfVirtualDocument(DfSession session, IDfSysObject root, String lateBindingValue) throws DfException {
        m_session = session;
        m_lateBinding = lateBindingValue == null || lateBindingValue.isEmpty() ? "CURRENT" : lateBindingValue;
        m_root = new Node(null, root, root.getChronicleId().getId());
        m_root.m_document = this;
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
            child.m_binding = binding;
            child.m_containment = c.copy();
            child.m_document = this;
            node.m_children.add(child);
            path.add(chronicle.toLowerCase());
            expand(child, path);
            path.remove(chronicle.toLowerCase());
        }
    }

    /** The version of the chronicle carrying the label that the user may see, or null. */
    IDfSysObject select(String chronicleId, String label) throws DfException {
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

    /** The node of this tree (an error for a node of another tree). */
    private Node own(IDfVirtualDocumentNode node) throws DfException {
        if (!(node instanceof Node) || ((Node) node).m_document != this) {
            throw new DfException("DM_VDM_E_BAD_NODE", "The node is not a node of this virtual document", null, null);
        }
        return (Node) node;
    }

    /** The parent node's object gets its new list of components, written at its next save or checkin. */
    void changed(Node parent) throws DfException {
        if (!(parent.m_selected instanceof DfSysObject)) {
            throw new DfException("DM_VDM_E_NO_PARENT", "The component " + parent.m_chronicleId
                + " has no version selected to change", null, null);
        }
        List<DfObjectData> components = new ArrayList<DfObjectData>();
        for (Node child : parent.m_children) {
            DfObjectData c = child.m_containment != null ? child.m_containment.copy()
                : new DfObjectData("", "dmr_containment");
            DfRepository r = m_session.repository();
            r.put(c, "component_id", new DfId(child.m_chronicleId));
            r.put(c, "version_label", child.m_binding);
            if (child.m_containment == null) {
                r.put(c, "follow_assembly", child.m_followAssembly);
                r.put(c, "use_node_ver_label", Boolean.FALSE);
                r.put(c, "copy_child", 0);
            }
            components.add(c);
        }
        ((DfSysObject) parent.m_selected).setPendingComponents(components);
    }

    /**
     * Adds the component (a chronicle id) under the parent node, after insertAfterNode (null: first), bound to the
     * version label (null or empty: late binding). A component may not contain itself.
     */
    public IDfVirtualDocumentNode addNode(IDfVirtualDocumentNode parentNode, IDfVirtualDocumentNode insertAfterNode,
        IDfId objectChronId, String binding, boolean followAssembly, boolean overrideLateBindingValue)
        throws DfException {
        Node parent = own(parentNode == null ? m_root : parentNode);
        String chronicle = objectChronId == null ? "" : objectChronId.getId();
        DfObjectData stored = m_session.repository().get(chronicle);
        if (stored != null && !stored.string("i_chronicle_id").isEmpty()) {
            chronicle = stored.string("i_chronicle_id");
        }
        for (Node n = parent; n != null; n = n.m_parent) {
            if (n.m_chronicleId.equalsIgnoreCase(chronicle)) {
                throw new DfException("DM_VDM_E_CYCLE", "A virtual document cannot contain itself (" + chronicle + ")",
                    null, null);
            }
        }
        String label = binding == null ? "" : binding.trim();
        IDfSysObject selected = select(chronicle, label.isEmpty() ? m_lateBinding : label);
        if (selected == null) {
            throw new DfIdNotFoundException("DM_API_E_EXIST", "No version of " + chronicle
                + (label.isEmpty() ? "" : " carries the label " + label) + " that the user may see.");
        }
        int index = 0;
        if (insertAfterNode != null) {
            Node after = own(insertAfterNode);
            index = parent.m_children.indexOf(after) + 1;
            if (index == 0) {
                throw new DfException("DM_VDM_E_BAD_NODE", "The node to insert after is not a child of the parent node",
                    null, null);
            }
        }
        Node child = new Node(parent, selected, chronicle);
        child.m_document = this;
        child.m_binding = label;
        child.m_followAssembly = followAssembly;
        parent.m_children.add(index, child);
        changed(parent);
        return child;
    }

    /** Removes the component (and what is below it) from its parent. */
    public void removeNode(IDfVirtualDocumentNode node) throws DfException {
        Node n = own(node);
        if (n.m_parent == null) {
            throw new DfException("DM_VDM_E_ROOT", "The root of a virtual document cannot be removed", null, null);
        }
        if (n.m_parent.m_children.remove(n)) {
            changed(n.m_parent);
        }
    }

    private static void collect(Node node, List<Node> order) {
        order.add(node);
        for (Node child : node.m_children) {
            collect(child, order);
        }
    }

    static final class Node implements IDfVirtualDocumentNode {
        final Node m_parent;
        IDfSysObject m_selected;
        final String m_chronicleId;
        final List<Node> m_children = new ArrayList<Node>();
        /** The binding label ("" for late binding) and the stored containment (null for the root and new nodes). */
        String m_binding = "";
        DfObjectData m_containment;
        boolean m_followAssembly;
        DfVirtualDocument m_document;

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

        /** The chronicle id of the component. */
        public IDfId getChronId() {
            return new DfId(m_chronicleId);
        }

        /** The version label the component is bound to ("" for late binding). */
        public String getBinding() {
            return m_binding;
        }

        /** Binds the component to a version label ("" or null: late binding); kept when the parent is saved. */
        public void setBinding(String binding) throws DfException {
            if (m_parent == null) {
                throw new DfException("DM_VDM_E_ROOT_BINDING", "The root of a virtual document has no binding", null,
                    null);
            }
            String label = binding == null ? "" : binding.trim();
            IDfSysObject selected = m_document.select(m_chronicleId, label.isEmpty() ? m_document.m_lateBinding : label);
            if (selected == null) {
                throw new DfException("DM_VDM_E_NO_VERSION", "No version of the component " + m_chronicleId
                    + " carries the label " + label, null, null);
            }
            m_binding = label;
            m_selected = selected;
            m_document.changed(m_parent);
        }
    }
}
