/* Stand-in for the C6 common library: no object of the type has the given object_name in the repository. */
package com.emc.common.dctm.exceptions;

import com.seldevia.fc.client.IDfSession;

public class C6ObjectNotFoundByNameException extends C6ObjectNotFoundException {

    private static final long serialVersionUID = 1L;

    private final String m_typeName;
    private final String m_objectName;

    public C6ObjectNotFoundByNameException(IDfSession session, String typeName, String objectName) {
        super(session, (typeName == null || typeName.length() == 0 ? "" : typeName + " ") + "'" + objectName + "'");
        m_typeName = typeName;
        m_objectName = objectName;
    }

    public String getTypeName() {
        return m_typeName;
    }

    public String getObjectName() {
        return m_objectName;
    }
}
