/* Stand-in for the D2 core library: the type-based object class of the d2c_note type (class= on the type in the
   repository data file): a note holds the annotations of the document whose id is in parent_id. */
package com.emc.d2.api.comments;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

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
}
