/* Stand-in for the D2 core library: the D2 client preferences of the session's user, kept in the d2c_preferences
   object named after the user (created on the first save); without it, the defaults apply. */
package com.emc.d2.api.preferences;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.LinkedHashMap;
import java.util.Map;

public class D2cPreferences implements ID2cPreferences {
    private final IDfSession m_session;
    private final String m_userName;
    private IDfPersistentObject m_object;
    /** values set and not saved yet */
    private final Map<String, Object> m_changes = new LinkedHashMap<String, Object>();

    protected D2cPreferences(IDfSession session) throws DfException {
        m_session = session;
        m_userName = session.getLoginUserName();
        m_object = D2ConfigReader.getByName(session, D2C_PREFERENCES, m_userName);
    }

    public static ID2cPreferences getInstance(IDfSession session) throws DfException {
        return new D2cPreferences(session);
    }

    public String getDefaultLanguage() throws DfException {
        if (m_changes.containsKey(DEFAULT_LANGUAGE)) {
            return (String) m_changes.get(DEFAULT_LANGUAGE);
        }
        return D2ConfigReader.getString(m_object, DEFAULT_LANGUAGE);
    }

    /** Chooses the version filter; it must exist as a d2_filter_config object. */
    public void setFilterName(String filterName) throws DfException {
        if (D2ConfigReader.getByName(m_session, D2_FILTER_CONFIG, filterName) == null) {
            throw new C6ObjectNotFoundByNameException(m_session, D2_FILTER_CONFIG, filterName);
        }
        m_changes.put(FILTER_NAME, filterName);
    }

    public void setShowVersion(boolean showVersion) throws DfException {
        m_changes.put(SHOW_VERSION, Boolean.valueOf(showVersion));
    }

    public void save() throws DfException {
        if (m_changes.isEmpty()) {
            return;
        }
        if (m_object == null) {
            if (!D2ConfigReader.isInstalled(m_session, D2C_PREFERENCES)) {
                throw new DfException("The type " + D2C_PREFERENCES + " is not installed: the preferences of " + m_userName
                        + " cannot be saved");
            }
            m_object = m_session.newObject(D2C_PREFERENCES);
            m_object.setString("object_name", m_userName);
        }
        for (Map.Entry<String, Object> e : m_changes.entrySet()) {
            if (e.getValue() instanceof Boolean) {
                m_object.setBoolean(e.getKey(), ((Boolean) e.getValue()).booleanValue());
            } else {
                m_object.setString(e.getKey(), (String) e.getValue());
            }
        }
        m_object.save();
        m_changes.clear();
    }
}
