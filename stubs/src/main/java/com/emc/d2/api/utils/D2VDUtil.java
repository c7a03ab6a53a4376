/* Stand-in for the D2 core library: virtual document helpers. A document is a virtual document when its
   r_is_virtual_doc flag is set or it has components (r_link_cnt); its components are dmr_containment objects
   (parent_id: the parent version, component_id: the child's chronicle, version_label: the binding, order_no).
   A virtual document checked out as such (to edit its structure) is locked and carries the version label _VD_ until
   its checkin or the cancel of its checkout. A snapshot of a virtual document is a d2c_snapshot document assembled
   from it (r_assembled_from_id) whose assembly (dmr_assembly records, book_id: the snapshot) lists the versions of
   the components the virtual document had when it was taken. */
package com.emc.d2.api.utils;

import com.emc.d2.api.vd.D2cCancelCheckout;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class D2VDUtil {
    private static final String[] CONTAINMENT_ATTRS = {"component_id", "version_label", "order_no",
        "use_node_ver_label", "follow_assembly", "copy_child"};

    /** The version label of a virtual document checked out as such. */
    public static final String VD_CHECKOUT_LABEL = "_VD_";

    private D2VDUtil() {
    }

    /** Whether the object is checked out as a virtual document. */
    public static boolean isCheckoutVd(IDfSysObject sysObject) throws DfException {
        return sysObject.isCheckedOut() && sysObject.findString("r_version_label", VD_CHECKOUT_LABEL) >= 0;
    }

    /** Cancels the checkout of the object (its unsaved changes are dropped) and ends its checkout as a virtual
        document (label _VD_ removed; the structure it had when it was checked out as such given back, see
        D2cCancelCheckout); nothing when it is neither locked nor marked. */
    public static void cancelCheckout(IDfSysObject sysObject) throws DfException {
        if (sysObject.isCheckedOut()) {
            sysObject.cancelCheckout();
        }
        boolean restored = D2cCancelCheckout.restore(sysObject);
        if (sysObject.findString("r_version_label", VD_CHECKOUT_LABEL) >= 0 && !sysObject.isImmutable()) {
            sysObject.unmark(VD_CHECKOUT_LABEL);
            sysObject.save();
        } else if (restored && !sysObject.isImmutable()) {
            sysObject.save();
        }
    }

    /** Ends the checkout as a virtual document once its content is checked in: the object loses the label _VD_ and its
        lock; when the checkin made a new version (sameVersion false), a version of its chronicle still marked loses the
        label too (keeping its own lock). Old versions are immutable: they keep their labels. */
    public static void checkin(IDfSysObject sysObject, boolean sameVersion) throws DfException {
        D2cCancelCheckout.forget(sysObject);
        if (!sameVersion) {
            IDfPersistentObject marked = sysObject.getSession().getObjectByQualification("dm_sysobject (all) where "
                + "i_chronicle_id = '" + sysObject.getChronicleId() + "' and any r_version_label = '"
                + VD_CHECKOUT_LABEL + "' and r_object_id <> '" + sysObject.getObjectId() + "'");
            if (marked instanceof IDfSysObject && !((IDfSysObject) marked).isImmutable()) {
                IDfSysObject version = (IDfSysObject) marked;
                version.unmark(VD_CHECKOUT_LABEL);
                if (version.isCheckedOut()) {
                    version.saveLock();
                } else {
                    version.save();
                }
            }
        }
        if (sysObject.findString("r_version_label", VD_CHECKOUT_LABEL) >= 0 && !sysObject.isImmutable()) {
            sysObject.unmark(VD_CHECKOUT_LABEL);
            if (sysObject.isCheckedOut()) {
                sysObject.saveLock();
            } else {
                sysObject.save();
            }
        }
        // the content is checked in already: what is left is the lock (of the user, or released by a superuser)
        sysObject.cancelCheckout();
    }

    /** Sets or clears the virtual document flag of the object (saved unless new or changed by the caller). A document
        keeping components stays a virtual document by them. */
    public static void convertToVD(IDfSysObject sysObject, boolean isVirtualDocument) throws DfException {
        if (sysObject.getInt("r_is_virtual_doc") != (isVirtualDocument ? 1 : 0)) {
            boolean callerSaves = sysObject.isNew() || sysObject.isDirty();
            sysObject.setInt("r_is_virtual_doc", isVirtualDocument ? 1 : 0);
            // kept at once (a checked-out document keeps its lock), unless the caller saves the object itself with
            // changes of its own (a new one, or one it has changed)
            if (!callerSaves) {
                if (sysObject.isCheckedOut()) {
                    sysObject.saveLock();
                } else {
                    sysObject.save();
                }
            }
        }
    }

    /** Gives the target the components of the source (same children, bindings and order, after the target's own
        ones), makes it a virtual document and counts its components (the target itself is not saved). */
    public static void copyVdChilds(IDfSysObject target, IDfSysObject source) throws DfException {
        if (source == null || target == null) {
            return;
        }
        IDfSession session = target.getSession();
        List<IDfId> sourceLinks = containments(session, source.getObjectId());
        if (sourceLinks.isEmpty()) {
            return;
        }
        int order = containments(session, target.getObjectId()).size();
        for (IDfId linkId : sourceLinks) {
            IDfPersistentObject from = session.getObject(linkId);
            IDfPersistentObject to = session.newObject("dmr_containment");
            to.setId("parent_id", target.getObjectId());
            for (String attr : CONTAINMENT_ATTRS) {
                to.setValue(attr, from.getValue(attr));
            }
            to.setInt("order_no", ++order);
            to.save();
        }
        target.setInt("r_link_cnt", order);
        convertToVD(target, true);
    }

    private static List<IDfId> containments(IDfSession session, IDfId parentId) throws DfException {
        List<IDfId> result = new ArrayList<IDfId>();
        IDfQuery query = new DfQuery();
        query.setDQL("select r_object_id from dmr_containment where parent_id = '" + parentId + "' order by order_no");
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                result.add(col.getId("r_object_id"));
            }
        } finally {
            col.close();
        }
        return result;
    }

    /** Whether making the child a component of the parent would make a cycle: the child is (a version of) the parent
        or has the parent among its components, at any depth. */
    public static boolean isCyclicRedundancy(IDfSysObject parent, IDfSysObject child) throws DfException {
        if (parent == null || child == null) {
            return false;
        }
        String parentChronicle = parent.getChronicleId().getId();
        Set<String> visited = new HashSet<String>();
        List<IDfSysObject> toVisit = new ArrayList<IDfSysObject>();
        toVisit.add(child);
        while (!toVisit.isEmpty()) {
            IDfSysObject current = toVisit.remove(toVisit.size() - 1);
            String chronicle = current.getChronicleId().getId();
            if (chronicle.equals(parentChronicle)) {
                return true;
            }
            if (visited.add(current.getObjectId().getId())) {
                toVisit.addAll(getComponents(current));
            }
        }
        return false;
    }

    /** Takes a snapshot of the virtual document: a d2c_snapshot named after the title (the document's name when the
        title is empty), filed with the document, assembled from it, whose assembly holds the versions of all the
        components (any depth) the document has now. The snapshot. */
    public static IDfSysObject createSnapshot(IDfSysObject sysObject, String title) throws DfException {
        IDfSession session = sysObject.getSession();
        IDfSysObject snapshot = (IDfSysObject) session.newObject("d2c_snapshot");
        String name = title == null || title.trim().length() == 0 ? sysObject.getObjectName() : title.trim();
        snapshot.setObjectName(name);
        snapshot.setTitle(title == null ? "" : title);
        snapshot.setId("r_assembled_from_id", sysObject.getObjectId());
        if (sysObject.getFolderIdCount() > 0) {
            snapshot.link(sysObject.getFolderId(0).getId());
        }
        snapshot.save();
        int[] order = {0};
        Set<String> path = new HashSet<String>();
        path.add(sysObject.getChronicleId().getId());
        assemble(session, snapshot.getObjectId(), sysObject, 1, order, path);
        return snapshot;
    }

    private static void assemble(IDfSession session, IDfId bookId, IDfSysObject parent, int depth, int[] order,
        Set<String> path) throws DfException {
        for (IDfSysObject component : getComponents(parent)) {
            String chronicle = component.getChronicleId().getId();
            if (path.contains(chronicle)) {
                continue;
            }
            IDfPersistentObject record = session.newObject("dmr_assembly");
            record.setId("book_id", bookId);
            record.setId("parent_id", parent.getObjectId());
            record.setId("component_id", component.getObjectId());
            record.setInt("depth_no", depth);
            record.setInt("order_no", ++order[0]);
            record.save();
            path.add(chronicle);
            assemble(session, bookId, component, depth + 1, order, path);
            path.remove(chronicle);
        }
    }

    /** Stand-in internal: the components of a virtual document in their order, each the version its binding label
        names (the CURRENT one when the component is late bound or the label is gone); components left without a
        version the user can see are skipped. */
    public static List<IDfSysObject> getComponents(IDfSysObject parent) throws DfException {
        List<IDfSysObject> result = new ArrayList<IDfSysObject>();
        IDfSession session = parent.getSession();
        for (IDfId linkId : containments(session, parent.getObjectId())) {
            IDfPersistentObject link = session.getObject(linkId);
            String label = link.getString("version_label");
            String chronicle = link.getId("component_id").getId();
            IDfPersistentObject component = null;
            if (label != null && label.trim().length() > 0) {
                component = session.getObjectByQualification("dm_sysobject (all) where i_chronicle_id = '" + chronicle
                    + "' and any r_version_label = '" + label.trim().replace("'", "''") + "'");
            }
            if (component == null) {
                component = session.getObjectByQualification("dm_sysobject (all) where i_chronicle_id = '" + chronicle
                    + "' and any r_version_label = 'CURRENT'");
            }
            if (component instanceof IDfSysObject) {
                result.add((IDfSysObject) component);
            }
        }
        return result;
    }

    /** Stand-in internal: makes the objects components of the parent (late bound, by their chronicle) after its
        component at the index afterIndex (-1: first; beyond the last: at the end), renumbers the components and counts
        them on the parent, which becomes a virtual document (saved, keeping its lock when it is checked out). */
    public static void insertComponents(IDfSysObject parent, List<IDfSysObject> children, int afterIndex)
        throws DfException {
        IDfSession session = parent.getSession();
        List<IDfId> links = containments(session, parent.getObjectId());
        int position = Math.max(0, Math.min(afterIndex + 1, links.size()));
        List<IDfPersistentObject> ordered = new ArrayList<IDfPersistentObject>();
        for (IDfId linkId : links) {
            ordered.add(session.getObject(linkId));
        }
        for (IDfSysObject child : children) {
            IDfPersistentObject link = session.newObject("dmr_containment");
            link.setId("parent_id", parent.getObjectId());
            link.setId("component_id", child.getChronicleId());
            link.setString("version_label", "");
            link.setBoolean("use_node_ver_label", false);
            link.setBoolean("follow_assembly", false);
            link.setInt("copy_child", 0);
            ordered.add(position++, link);
        }
        for (int i = 0; i < ordered.size(); i++) {
            IDfPersistentObject link = ordered.get(i);
            if (link.isNew() || link.getInt("order_no") != i + 1) {
                link.setInt("order_no", i + 1);
                link.save();
            }
        }
        parent.setInt("r_link_cnt", ordered.size());
        convertToVD(parent, true);
        if (parent.isCheckedOut()) {
            parent.saveLock();
        } else {
            parent.save();
        }
    }
}
