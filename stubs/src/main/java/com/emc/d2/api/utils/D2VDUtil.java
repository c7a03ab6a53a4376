/* Stand-in for the D2 core library: virtual document helpers. A document is a virtual document when its
   r_is_virtual_doc flag is set or it has components (r_link_cnt); its components are dmr_containment objects
   (parent_id: the parent version, component_id: the child's chronicle, version_label: the binding, order_no).
   A virtual document checked out as such (to edit its structure) is locked and carries the version label _VD_ until
   its checkin or the cancel of its checkout. */
package com.emc.d2.api.utils;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;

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
        document (label _VD_ removed); nothing when it is neither locked nor marked. */
    public static void cancelCheckout(IDfSysObject sysObject) throws DfException {
        if (sysObject.isCheckedOut()) {
            sysObject.cancelCheckout();
        }
        if (sysObject.findString("r_version_label", VD_CHECKOUT_LABEL) >= 0 && !sysObject.isImmutable()) {
            sysObject.unmark(VD_CHECKOUT_LABEL);
            sysObject.save();
        }
    }

    /** Ends the checkout as a virtual document once its content is checked in: the object loses the label _VD_ and its
        lock; when the checkin made a new version (sameVersion false), a version of its chronicle still marked loses the
        label too (keeping its own lock). Old versions are immutable: they keep their labels. */
    public static void checkin(IDfSysObject sysObject, boolean sameVersion) throws DfException {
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

    /** Sets or clears the virtual document flag of the object (not saved). A document keeping components stays a
        virtual document by them. */
    public static void convertToVD(IDfSysObject sysObject, boolean isVirtualDocument) throws DfException {
        if (sysObject.getInt("r_is_virtual_doc") != (isVirtualDocument ? 1 : 0)) {
            sysObject.setInt("r_is_virtual_doc", isVirtualDocument ? 1 : 0);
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
}
