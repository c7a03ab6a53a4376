/* Stand-in for the X3 (D2 client) library: the X3 preferences of a user, kept in the x3_preferences object named after
   the user (made on the first save, by and for the user): last_spaces (repeating: the XML of each space), the download
   folders per client machine (parallel repeating checkout_machine / checkout_location and view_machine /
   view_location; machine names compared ignoring case), portal_row_height, portal_menu_position and
   portal_menu_width (0: not set). What the user has not set is null. Changes are held until save(). */
package com.emc.x3.api.preferences;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

public class X3Preferences implements IX3Preferences {
    private static final String LAST_SPACES = "last_spaces";
    private static final String CHECKOUT_MACHINE = "checkout_machine";
    private static final String CHECKOUT_LOCATION = "checkout_location";
    private static final String VIEW_MACHINE = "view_machine";
    private static final String VIEW_LOCATION = "view_location";
    private static final String ROW_HEIGHT = "portal_row_height";
    private static final String MENU_POSITION = "portal_menu_position";
    private static final String MENU_WIDTH = "portal_menu_width";

    private final IDfSession m_session;
    private final String m_userName;
    private IDfPersistentObject m_object;

    protected X3Preferences(IDfSession session, String userName) throws DfException {
        m_session = session;
        m_userName = userName;
        m_object = session.getObjectByQualification(X3_PREFERENCES + " where object_name = '"
            + userName.replace("'", "''") + "'");
    }

    public static IX3Preferences getX3PreferencesOfSessionUser(IDfSession session) throws DfException {
        return new X3Preferences(session, session.getLoginUserName());
    }

    /** The object holding the preferences, made (not saved) when the user has none yet. */
    private IDfPersistentObject object() throws DfException {
        if (m_object == null) {
            m_object = m_session.newObject(X3_PREFERENCES);
            m_object.setString("object_name", m_userName);
        }
        return m_object;
    }

    private String string(String attrName) throws DfException {
        if (m_object == null) {
            return null;
        }
        String value = m_object.getString(attrName);
        return value == null || value.length() == 0 ? null : value;
    }

    public List<String> getSpaces(IDfSession session) throws DfException {
        List<String> spaces = new ArrayList<String>();
        for (int i = 0; m_object != null && i < m_object.getValueCount(LAST_SPACES); i++) {
            spaces.add(m_object.getRepeatingString(LAST_SPACES, i));
        }
        return spaces;
    }

    public boolean saveSpaces(IDfSession session, List<String> spacesXmlContent) throws DfException {
        IDfPersistentObject object = object();
        object.removeAll(LAST_SPACES);
        if (spacesXmlContent != null) {
            for (String space : spacesXmlContent) {
                object.appendString(LAST_SPACES, space == null ? "" : space);
            }
        }
        save();
        return true;
    }

    public String getCheckoutDownloadLocationForMachine(IDfSession session, String machineName) throws DfException {
        return location(CHECKOUT_MACHINE, CHECKOUT_LOCATION, machineName);
    }

    public String getViewDownloadLocationForMachine(IDfSession session, String machineName) throws DfException {
        return location(VIEW_MACHINE, VIEW_LOCATION, machineName);
    }

    public void setCheckoutDownloadLocation(IDfSession session, String machineName, String location)
        throws DfException {
        setLocation(CHECKOUT_MACHINE, CHECKOUT_LOCATION, machineName, location);
    }

    public void setViewDownloadLocation(IDfSession session, String machineName, String location) throws DfException {
        setLocation(VIEW_MACHINE, VIEW_LOCATION, machineName, location);
    }

    private int machineIndex(String machineAttr, String machineName) throws DfException {
        for (int i = 0; m_object != null && machineName != null && i < m_object.getValueCount(machineAttr); i++) {
            if (machineName.equalsIgnoreCase(m_object.getRepeatingString(machineAttr, i))) {
                return i;
            }
        }
        return -1;
    }

    private String location(String machineAttr, String locationAttr, String machineName) throws DfException {
        int index = machineIndex(machineAttr, machineName);
        if (index < 0 || index >= m_object.getValueCount(locationAttr)) {
            return null;
        }
        String location = m_object.getRepeatingString(locationAttr, index);
        return location.length() == 0 ? null : location;
    }

    /** Sets the location of the machine (an empty or null location removes the machine's entry). */
    private void setLocation(String machineAttr, String locationAttr, String machineName, String location)
        throws DfException {
        if (machineName == null) {
            return;
        }
        int index = machineIndex(machineAttr, machineName);
        boolean remove = location == null || location.length() == 0;
        if (index >= 0) {
            IDfPersistentObject object = object();
            if (remove) {
                object.remove(machineAttr, index);
                object.remove(locationAttr, index);
            } else {
                object.setRepeatingString(locationAttr, index, location);
            }
        } else if (!remove) {
            IDfPersistentObject object = object();
            object.appendString(machineAttr, machineName);
            object.appendString(locationAttr, location);
        }
    }

    public String getPortalRowHeight() throws DfException {
        return string(ROW_HEIGHT);
    }

    public void setPortalRowHeight(String height) throws DfException {
        object().setString(ROW_HEIGHT, height == null ? "" : height);
    }

    public String getPortalMenuPosition() throws DfException {
        return string(MENU_POSITION);
    }

    public void setPortalMenuPosition(String position) throws DfException {
        object().setString(MENU_POSITION, position == null ? "" : position);
    }

    public int getPortalMenuWidth() throws DfException {
        return m_object == null ? 0 : m_object.getInt(MENU_WIDTH);
    }

    public void setPortalMenuWidth(int width) throws DfException {
        object().setInt(MENU_WIDTH, width);
    }

    public void save() throws DfException {
        if (m_object != null && (m_object.isNew() || m_object.isDirty())) {
            m_object.save();
        }
    }
}
