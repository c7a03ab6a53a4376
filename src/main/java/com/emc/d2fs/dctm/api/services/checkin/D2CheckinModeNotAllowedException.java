/*
 * Service exception for a checkin mode that is not allowed. Only the caller's message text is put
 * in the parameter map, under the key message, before the map and locale go to
 * initD2ServiceException.
 */
package com.emc.d2fs.dctm.api.services.checkin;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2CheckinModeNotAllowedException", namespace = "http://checkin.services.api.dctm.d2fs.emc.com/")
public final class D2CheckinModeNotAllowedException extends D2ServiceException
{
    private static final long serialVersionUID = -4125709080854433058L;

    public D2CheckinModeNotAllowedException(Locale p_locale, String p_message)
    {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("message", p_message);
        
        initD2ServiceException(p_locale, parameters);
    }
}
