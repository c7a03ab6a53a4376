/*
 * Service exception for a checkin attempted on a document that is not checked out. It passes the
 * locale and a one-entry map holding the object name to initD2ServiceException.
 */
package com.emc.d2fs.dctm.api.services.checkin;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2CheckinDocNotCheckedOutException", namespace = "http://checkin.services.api.dctm.d2fs.emc.com/")
public final class D2CheckinDocNotCheckedOutException extends D2ServiceException
{
    private static final long serialVersionUID = 7185380145903207265L;

    public D2CheckinDocNotCheckedOutException(Locale p_locale, String p_objectName)
    {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("object_name", p_objectName);
        
        initD2ServiceException(p_locale, parameters);
    }
}
