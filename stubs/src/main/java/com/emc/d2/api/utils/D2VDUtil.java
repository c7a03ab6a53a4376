/* Stand-in for the D2 core library: virtual document helpers. A document is a virtual document when its
   r_is_virtual_doc flag is set or it has components (r_link_cnt); its components are dmr_containment objects
   (parent_id: the parent version, component_id: the child's chronicle, version_label: the binding, order_no). */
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

    private D2VDUtil() {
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
