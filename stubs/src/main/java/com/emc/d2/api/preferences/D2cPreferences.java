/* Stand-in for the D2 core library: the D2 client preferences of the session's user, kept in the d2c_preferences
   object named after the user (created on the first save); without it, the defaults apply (SHORT date formats, input
   pattern of the session's language, current versions only, sort by name - audits by date, newest first). */
package com.emc.d2.api.preferences;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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

    /** The value set and not saved yet, else the saved one; null or empty: the default. */
    private String value(String attr, String defaultValue) throws DfException {
        Object value = m_changes.containsKey(attr) ? m_changes.get(attr) : D2ConfigReader.getString(m_object, attr);
        return value == null || value.toString().length() == 0 ? defaultValue : value.toString();
    }

    public String getFilterName() throws DfException {
        return value(FILTER_NAME, null);
    }

    public boolean isShowVersion() throws DfException {
        if (m_changes.containsKey(SHOW_VERSION)) {
            return ((Boolean) m_changes.get(SHOW_VERSION)).booleanValue();
        }
        return D2ConfigReader.getBoolean(m_object, SHOW_VERSION, false);
    }

    public String getFormatDate() throws DfException {
        return value(FORMAT_DATE, D2DateFormat.DEFAULT_FORMAT);
    }

    public String getFormatDateTime() throws DfException {
        return value(FORMAT_DATE_TIME, getFormatDate());
    }

    public String getFormatDateInput() throws DfException {
        return value(FORMAT_DATE_INPUT, "fr".equals(locale().getLanguage()) ? "dd/MM/yyyy" : "MM/dd/yyyy");
    }

    private Locale locale() throws DfException {
        return DfSessionUtil.getLocale(m_session);
    }

    public D2DateFormat getD2DateFormat() throws DfException {
        return new D2DateFormat(getFormatDate(), getFormatDateTime(), getFormatDateInput(), locale());
    }

    public DqlOrder getDqlOrder(String colType) throws DfException {
        List<String> colTypes = D2ConfigReader.getValues(m_object, ORDER_COL_TYPE);
        int index = colTypes.indexOf(colType);
        if (index >= 0) {
            String attrName = D2ConfigReader.valueAt(D2ConfigReader.getValues(m_object, ORDER_ATTR_NAME), index);
            if (attrName.length() > 0) {
                String direction = D2ConfigReader.valueAt(D2ConfigReader.getValues(m_object, ORDER_DIRECTION), index);
                return new DqlOrder(attrName, "Desc".equalsIgnoreCase(direction) ? "Desc" : "Asc");
            }
        }
        // audit trails have no name: newest first
        if (colType != null && colType.startsWith("detail_audits")) {
            return new DqlOrder("time_stamp", "Desc");
        }
        return new DqlOrder("object_name", "Asc");
    }

    public String getThumbnailsFormat() throws DfException {
        return value(THUMBNAILS_FORMAT, "jpeg_th");
    }

    public String getThumbnailsSize() throws DfException {
        return value(THUMBNAILS_SIZE, "");
    }

    public boolean isVdShowNumber() throws DfException {
        return D2ConfigReader.getBoolean(m_object, VD_SHOW_NUMBER, false);
    }

    public Set<String> getDefaultFormats() throws DfException {
        Set<String> formats = new LinkedHashSet<String>(D2ConfigReader.getValues(m_object, DEFAULT_FORMATS));
        formats.remove("");
        return formats;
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
