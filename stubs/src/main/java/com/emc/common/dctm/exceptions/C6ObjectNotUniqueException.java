/* Stand-in for the C6 common library: another object of the type already has the object_name (saving a new one refused). */
package com.emc.common.dctm.exceptions;

import com.seldevia.fc.client.IDfSession;

public class C6ObjectNotUniqueException extends C6Exception {

    private static final long serialVersionUID = 1L;

    private final String m_docbase;
    private final String m_typeName;
    private final String m_objectName;

    public C6ObjectNotUniqueException(IDfSession session, String typeName, String objectName) {
        m_docbase = C6ObjectNotFoundException.docbaseName(session);
        m_typeName = typeName;
        m_objectName = objectName;
        setMessage("Object " + (typeName == null || typeName.length() == 0 ? "" : typeName + " ") + "'" + objectName
                + "' already exists in repository " + m_docbase);
    }

    public String getDocbase() {
        return m_docbase;
    }

    public String getTypeName() {
        return m_typeName;
    }

    public String getObjectName() {
        return m_objectName;
    }
}
