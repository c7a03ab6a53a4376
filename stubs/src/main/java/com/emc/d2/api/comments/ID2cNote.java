/* Stand-in for the D2 core library: a D2 note (d2c_note, a document): the native annotations made on a document, its
   parent (parent_id). */
package com.emc.d2.api.comments;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public interface ID2cNote extends IDfSysObject {
    String D2C_NOTE = "d2c_note";

    /** The annotated document, or null when it no longer exists or cannot be seen. */
    IDfSysObject getNoteParent() throws DfException;
}
