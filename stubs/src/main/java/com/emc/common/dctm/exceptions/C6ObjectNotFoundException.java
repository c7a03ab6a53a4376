/* Stand-in for the C6 common library: the object with the given id does not exist (or is not readable) in the repository. */
package com.emc.common.dctm.exceptions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;

public class C6ObjectNotFoundException extends C6Exception {

    private static final long serialVersionUID = 1L;

    private final String m_docbase;
    private final String m_objectId;

    protected C6ObjectNotFoundException(IDfSession session, String what) {
        m_docbase = docbaseName(session);
        m_objectId = null;
        setMessage("Object " + what + " not found in repository " + m_docbase);
    }

    public C6ObjectNotFoundException(IDfSession session, IDfId objectId) {
        m_docbase = docbaseName(session);
        m_objectId = objectId == null ? null : objectId.getId();
        setMessage("Object " + m_objectId + " not found in repository " + m_docbase);
    }

    static String docbaseName(IDfSession session) {
        try {
            return session == null ? null : session.getDocbaseName();
        } catch (Exception e) {
            return null;
        }
    }

    public String getDocbase() {
        return m_docbase;
    }

    public String getObjectId() {
        return m_objectId;
    }
}
