/*
 * Service exception raised on checkin when another user holds the document. It collects the object
 * name and that user's name into a parameter map and passes the map, with the locale, to
 * initD2ServiceException.
 */
package com.emc.d2fs.dctm.api.services.checkin;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * Fixes the type name and namespace used when JAXB binds this exception.
 */
@XmlType(name = "D2CheckinDocCheckedOutByOtherException", namespace = "http://checkin.services.api.dctm.d2fs.emc.com/")
public final class D2CheckinDocCheckedOutByOtherException extends D2ServiceException
{
    private static final long serialVersionUID = -2409628994631145176L;


    public D2CheckinDocCheckedOutByOtherException(Locale p_locale, String p_objectName, String p_currentUsername)
    {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("object_name", p_objectName);
        parameters.put("user", p_currentUsername);
        
        initD2ServiceException(p_locale, parameters);
    }
}
