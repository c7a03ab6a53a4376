/* Stand-in for the D2 core library: the type-based object class of the d2c_note type (class= on the type in the
   repository data file): a note holds the annotations of the document whose id is in parent_id. A new note is named
   after its document and gets the document's ACL (who may see the document may annotate it as that ACL allows); it
   is filed in no folder (it is reached through its document) and has no content until annotations are checked in. */
package com.emc.d2.api.comments;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;

public class D2cNote extends DfSysObject implements ID2cNote {

    public IDfSysObject getNoteParent() throws DfException {
        IDfId parentId = getId("parent_id");
        if (parentId == null || parentId.isNull()) {
            return null;
        }
        return (IDfSysObject) getSession().getObjectByQualification("dm_sysobject (all) where r_object_id = '"
            + parentId + "'");
    }

    /** The (first created) note of the document, looked for with the session given (null: the document's session);
        null when the document has none. */
    public static ID2cNote getNote(IDfSysObject parent, IDfSession session) throws DfException {
        IDfSession s = session != null ? session : parent.getSession();
        IDfQuery query = new DfQuery();
        query.setDQL("select r_object_id from " + D2C_NOTE + " where parent_id = '" + parent.getObjectId()
            + "' order by r_creation_date, r_object_id");
        IDfId noteId = null;
        IDfCollection col = query.execute(s, IDfQuery.DF_READ_QUERY);
        try {
            if (col.next()) {
                noteId = col.getId("r_object_id");
            }
        } finally {
            col.close();
        }
        return noteId == null ? null : (ID2cNote) s.getObject(noteId);
    }

    /** A new note of the document, made and saved with the session given. */
    public static ID2cNote newObject(IDfSession session, IDfSysObject parent) throws DfException {
        IDfSysObject note = (IDfSysObject) session.newObject(D2C_NOTE);
        note.setObjectName(parent.getObjectName());
        note.setId("parent_id", parent.getObjectId());
        note.setString("acl_domain", parent.getACLDomain());
        note.setString("acl_name", parent.getACLName());
        note.save();
        return (ID2cNote) session.getObject(note.getObjectId());
    }

    /** The notes of the document (oldest first), seen with the document's session. */
    public static List<IDfSysObject> getNotes(IDfSysObject parent) throws DfException {
        IDfSession session = parent.getSession();
        List<IDfId> ids = new ArrayList<IDfId>();
        IDfQuery query = new DfQuery();
        query.setDQL("select r_object_id from " + D2C_NOTE + " where parent_id = '" + parent.getObjectId()
            + "' order by r_creation_date, r_object_id");
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                ids.add(col.getId("r_object_id"));
            }
        } finally {
            col.close();
        }
        List<IDfSysObject> notes = new ArrayList<IDfSysObject>();
        for (IDfId id : ids) {
            notes.add((IDfSysObject) session.getObject(id));
        }
        return notes;
    }
}
