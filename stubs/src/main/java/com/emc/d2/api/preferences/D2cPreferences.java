/* Stand-in for the D2 core library: the D2 client preferences of the session's user, kept in the d2c_preferences
   object named after the user (created on the first save); what the user has not set comes from the default
   preferences of all users (the d2c_preferences object named d2c_default_preferences), else from the defaults: SHORT
   date formats, input pattern of the session's language, current versions only, list view, folders first, 50 items a
   page, sort by name (audits by date, newest first), and the columns D2 gives each list. The preferences are that
   persistent object too (as a dialog shows and saves them): its members act on the stored object. */
package com.emc.d2.api.preferences;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfValidator;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfAttr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class D2cPreferences implements ID2cPreferences, IDfPersistentObject {
    /** Name of the d2c_preferences object holding the default preferences of all users. */
    public static final String DEFAULT_PREFERENCES_NAME = "d2c_default_preferences";
    public static final int DEFAULT_WIDTH = 170;
    private static final int NAME_WIDTH = 250;
    /** The columns D2 gives each list (the "default" ones for a list it does not know). */
    private static final Map<String, List<String>> DEFAULT_COLUMNS = new LinkedHashMap<String, List<String>>();

    static {
        List<String> documents = Arrays.asList("object_name", "title", "r_modify_date", "owner_name");
        for (String colType : Arrays.asList("default", "search", "node_cabinets", "node_favorites", "node_checkout",
                "node_saved_searches")) {
            DEFAULT_COLUMNS.put(colType, documents);
        }
        DEFAULT_COLUMNS.put("vd", Arrays.asList("object_name", "title", "r_modify_date"));
        DEFAULT_COLUMNS.put("node_inbox_tasks", Arrays.asList("task_subject", "sent_by", "date_sent", "due_date", "priority"));
        DEFAULT_COLUMNS.put("node_admin_users", Arrays.asList("user_name", "user_address", "description"));
        DEFAULT_COLUMNS.put("node_admin_groups", Arrays.asList("group_name", "description", "group_admin"));
        DEFAULT_COLUMNS.put("node_admin_dictionaries", Arrays.asList("object_name", "title"));
        DEFAULT_COLUMNS.put("node_admin_taxonomies", Arrays.asList("object_name", "title"));
        DEFAULT_COLUMNS.put("detail_versions", Arrays.asList("object_name", "r_version_label", "r_modify_date", "r_modifier"));
        DEFAULT_COLUMNS.put("detail_locations", Arrays.asList("object_name", "r_folder_path"));
        DEFAULT_COLUMNS.put("detail_relations", Arrays.asList("object_name", "relation_name", "relation_description"));
        DEFAULT_COLUMNS.put("detail_workflow_relations", Arrays.asList("object_name", "relation_name",
                "relation_description", "relation_from"));
        DEFAULT_COLUMNS.put("detail_renditions", Arrays.asList("a_content_type", "full_content_size", "set_time"));
        DEFAULT_COLUMNS.put("detail_snapshots", Arrays.asList("object_name", "r_creation_date", "title"));
        DEFAULT_COLUMNS.put("detail_audits", Arrays.asList("event_name", "user_name", "time_stamp", "version_label",
                "string_1"));
        DEFAULT_COLUMNS.put("detail_audits_extended", Arrays.asList("event_name", "user_name", "time_stamp",
                "version_label", "string_1", "string_2", "string_3", "attribute_list"));
        DEFAULT_COLUMNS.put("detail_retentions", Arrays.asList("object_name", "phase_name", "entry_date",
                "disposition_status"));
        DEFAULT_COLUMNS.put("detail_markups", Arrays.asList("object_name", "title"));
        DEFAULT_COLUMNS.put("detail_workflow_notes", Arrays.asList("r_creation_date", "owner_name", "subject"));
        DEFAULT_COLUMNS.put("detail_workflow_performers", Arrays.asList("object_name", "r_object_type", "user_name"));
        DEFAULT_COLUMNS.put("detail_workflows", Arrays.asList("object_name", "r_creation_date", "owner_name"));
        // the workflow trackers of a document: the columns of their query (D2fsDqlManager.getDetailWorkflowManager)
        DEFAULT_COLUMNS.put("detail_workflow_overview", Arrays.asList("task_subject", "user_name", "task_state",
                "date_sent", "due_date"));
        // the distributions awaiting the user: the document and its distribution state
        DEFAULT_COLUMNS.put("node_distribution", Arrays.asList("object_name", "distribution_state", "r_modify_date"));
    }

    private final IDfSession m_session;
    /** The object name of the preferences (the user's name, or DEFAULT_PREFERENCES_NAME). */
    private final String m_userName;
    private IDfPersistentObject m_object;
    /** The default preferences of all users (null for those themselves, or when there are none) */
    private final IDfPersistentObject m_defaultObject;
    /** values set and not saved yet */
    private final Map<String, Object> m_changes = new LinkedHashMap<String, Object>();
    /** column type -> columns {name, width} of these preferences (read when first used) */
    private Map<String, List<Object[]>> m_columns;
    private boolean m_columnsChanged;
    /** column type -> {attribute, direction} of these preferences (read when first used) */
    private Map<String, String[]> m_orders;
    private boolean m_ordersChanged;

    protected D2cPreferences(IDfSession session) throws DfException {
        this(session, session.getLoginUserName());
    }

    private D2cPreferences(IDfSession session, String objectName) throws DfException {
        m_session = session;
        m_userName = objectName;
        m_object = D2ConfigReader.getByName(session, D2C_PREFERENCES, objectName);
        m_defaultObject = DEFAULT_PREFERENCES_NAME.equals(objectName) ? null
                : D2ConfigReader.getByName(session, D2C_PREFERENCES, DEFAULT_PREFERENCES_NAME);
    }

    public static ID2cPreferences getInstance(IDfSession session) throws DfException {
        return new D2cPreferences(session);
    }

    /** The default preferences of all users (what a user has not set). */
    public static ID2cPreferences getDefaultInstance(IDfSession session) throws DfException {
        return new D2cPreferences(session, DEFAULT_PREFERENCES_NAME);
    }

    public String getDefaultLanguage() throws DfException {
        if (m_changes.containsKey(DEFAULT_LANGUAGE)) {
            return (String) m_changes.get(DEFAULT_LANGUAGE);
        }
        return D2ConfigReader.getString(m_object, DEFAULT_LANGUAGE);
    }

    /** The value set and not saved yet, else the saved one, else the default preferences' one; null or empty: the default. */
    private String value(String attr, String defaultValue) throws DfException {
        Object value = m_changes.containsKey(attr) ? m_changes.get(attr) : D2ConfigReader.getString(m_object, attr);
        if ((value == null || value.toString().length() == 0) && !m_changes.containsKey(attr)) {
            value = D2ConfigReader.getString(m_defaultObject, attr);
        }
        return value == null || value.toString().length() == 0 ? defaultValue : value.toString();
    }

    /** A boolean setting: the user's, else the default preferences', else the default value. */
    private boolean flag(String attr, boolean defaultValue) throws DfException {
        if (m_changes.containsKey(attr)) {
            return ((Boolean) m_changes.get(attr)).booleanValue();
        }
        return D2ConfigReader.getBoolean(D2ConfigReader.isSet(m_object, attr) ? m_object : m_defaultObject, attr,
                defaultValue);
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
        String[] order = orders().get(colType);
        if (order == null) {
            order = readOrders(m_defaultObject).get(colType);
        }
        if (order != null && order[0].length() > 0) {
            return new DqlOrder(order[0], "Desc".equalsIgnoreCase(order[1]) ? "Desc" : "Asc");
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
        return flag(VD_SHOW_NUMBER, false);
    }

    public Set<String> getDefaultFormats() throws DfException {
        Set<String> formats = new LinkedHashSet<String>(D2ConfigReader.getValues(m_object, DEFAULT_FORMATS));
        formats.remove("");
        return formats;
    }

    // ------------------------------------------------------------------ lists

    /** column type -> columns {name, width} of an object (empty when null). */
    private static Map<String, List<Object[]>> readColumns(IDfPersistentObject object) throws DfException {
        Map<String, List<Object[]>> result = new LinkedHashMap<String, List<Object[]>>();
        List<String> types = D2ConfigReader.getValues(object, COL_TYPE);
        List<String> names = D2ConfigReader.getValues(object, COL_NAME);
        List<String> widths = D2ConfigReader.getValues(object, COL_WIDTH);
        for (int i = 0; i < types.size(); i++) {
            String name = D2ConfigReader.valueAt(names, i);
            if (name.length() == 0) {
                continue;
            }
            List<Object[]> columns = result.get(types.get(i));
            if (columns == null) {
                columns = new ArrayList<Object[]>();
                result.put(types.get(i), columns);
            }
            columns.add(new Object[] { name, toWidth(D2ConfigReader.valueAt(widths, i)) });
        }
        return result;
    }

    private static Integer toWidth(String value) {
        try {
            int width = Integer.parseInt(value.trim());
            return Integer.valueOf(width > 0 ? width : DEFAULT_WIDTH);
        } catch (NumberFormatException e) {
            return Integer.valueOf(DEFAULT_WIDTH);
        }
    }

    private Map<String, List<Object[]>> columns() throws DfException {
        if (m_columns == null) {
            m_columns = readColumns(m_object);
        }
        return m_columns;
    }

    /** column type -> {attribute, direction} of an object. */
    private static Map<String, String[]> readOrders(IDfPersistentObject object) throws DfException {
        Map<String, String[]> result = new LinkedHashMap<String, String[]>();
        List<String> types = D2ConfigReader.getValues(object, ORDER_COL_TYPE);
        List<String> attrs = D2ConfigReader.getValues(object, ORDER_ATTR_NAME);
        List<String> directions = D2ConfigReader.getValues(object, ORDER_DIRECTION);
        for (int i = 0; i < types.size(); i++) {
            if (!result.containsKey(types.get(i))) {
                result.put(types.get(i), new String[] { D2ConfigReader.valueAt(attrs, i),
                    D2ConfigReader.valueAt(directions, i) });
            }
        }
        return result;
    }

    private Map<String, String[]> orders() throws DfException {
        if (m_orders == null) {
            m_orders = readOrders(m_object);
        }
        return m_orders;
    }

    /** The columns {name, width} of a list: these preferences', else the default preferences', else D2's. */
    private List<Object[]> getColumns(String colType) throws DfException {
        List<Object[]> columns = columns().get(colType);
        if (columns == null || columns.isEmpty()) {
            columns = readColumns(m_defaultObject).get(colType);
        }
        if (columns == null || columns.isEmpty()) {
            columns = new ArrayList<Object[]>();
            for (String name : getDefaultColNames(colType)) {
                columns.add(new Object[] { name, Integer.valueOf("object_name".equals(name) ? NAME_WIDTH : DEFAULT_WIDTH) });
            }
        }
        return columns;
    }

    public List<String> getColTypes() throws DfException {
        Set<String> types = new LinkedHashSet<String>(DEFAULT_COLUMNS.keySet());
        types.addAll(readColumns(m_defaultObject).keySet());
        types.addAll(columns().keySet());
        return new ArrayList<String>(types);
    }

    public List<String> getColNames(String colType) throws DfException {
        List<String> result = new ArrayList<String>();
        for (Object[] column : getColumns(colType)) {
            result.add((String) column[0]);
        }
        return result;
    }

    public List<String> getDefaultColNames(String colType) {
        List<String> names = DEFAULT_COLUMNS.get(colType);
        return new ArrayList<String>(names != null ? names : DEFAULT_COLUMNS.get("default"));
    }

    public List<Integer> getColWidths(String colType) throws DfException {
        List<Integer> result = new ArrayList<Integer>();
        for (Object[] column : getColumns(colType)) {
            result.add((Integer) column[1]);
        }
        return result;
    }

    public Integer getColWidth(String colType, String colName) throws DfException {
        for (Object[] column : getColumns(colType)) {
            if (column[0].equals(colName)) {
                return (Integer) column[1];
            }
        }
        return Integer.valueOf(DEFAULT_WIDTH);
    }

    public String getDQLColNames(String colType, List<String> selectedAttributes) throws DfException {
        return dqlColNames(colType, selectedAttributes, false);
    }

    public String getDQLColNamesWithoutRepeating(String colType, List<String> selectedAttributes) throws DfException {
        return dqlColNames(colType, selectedAttributes, true);
    }

    /** Computed columns ("#...") and attributes of subtypes ("type.attr") cannot be selected from the list's type. */
    private String dqlColNames(String colType, List<String> selected, boolean withoutRepeating) throws DfException {
        IDfType sysObjectType = withoutRepeating ? m_session.getType("dm_sysobject") : null;
        StringBuilder result = new StringBuilder();
        Set<String> added = new LinkedHashSet<String>();
        for (String name : getColNames(colType)) {
            if (name.startsWith("#") || name.indexOf('.') >= 0 || (selected != null && selected.contains(name))
                    || !added.add(name)) {
                continue;
            }
            if (sysObjectType != null && sysObjectType.findTypeAttrIndex(name) >= 0
                    && sysObjectType.isTypeAttrRepeating(name)) {
                continue;
            }
            result.append(',').append(name);
        }
        return result.toString();
    }

    public String getDqlFilter() throws DfException {
        return value(DQL_FILTER, "");
    }

    public String getViewMode() throws DfException {
        return value(VIEW_MODE, "list");
    }

    public boolean isVdShowVersion() throws DfException {
        return flag(VD_SHOW_VERSION, false);
    }

    public boolean isOrderFolderBefore() throws DfException {
        return flag(ORDER_FOLDER_BEFORE, true);
    }

    public boolean isHideFolderMain() throws DfException {
        return flag(HIDE_FOLDER_MAIN, false);
    }

    public int getPaginationNumber() throws DfException {
        String value = value(PAGINATION_NUMBER, "");
        try {
            int number = Integer.parseInt(value.trim());
            return number > 0 ? number : 50;
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    public void setPaginationNumber(int number) throws DfException {
        m_changes.put(PAGINATION_NUMBER, String.valueOf(number));
    }

    public void truncateCol(String colType) throws DfException {
        columns().put(colType, new ArrayList<Object[]>());
        m_columnsChanged = true;
    }

    public void appendCol(String colType, String colName, Integer width) throws DfException {
        List<Object[]> columns = columns().get(colType);
        if (columns == null) {
            columns = new ArrayList<Object[]>();
            columns().put(colType, columns);
        }
        columns.add(new Object[] { colName, width == null || width.intValue() <= 0 ? Integer.valueOf(DEFAULT_WIDTH) : width });
        m_columnsChanged = true;
    }

    public void setDqlOrder(String colType, String attrName, String direction) throws DfException {
        orders().put(colType, new String[] { attrName == null ? "" : attrName,
            "Desc".equalsIgnoreCase(direction) ? "Desc" : "Asc" });
        m_ordersChanged = true;
    }

    // ------------------------------------------------------------------ changes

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

    public void setVdShowVersion(boolean vdShowVersion) throws DfException {
        m_changes.put(VD_SHOW_VERSION, Boolean.valueOf(vdShowVersion));
    }

    public void setVdShowNumber(boolean vdShowNumber) throws DfException {
        m_changes.put(VD_SHOW_NUMBER, Boolean.valueOf(vdShowNumber));
    }

    public void save() throws DfException {
        if (m_changes.isEmpty() && !m_columnsChanged && !m_ordersChanged) {
            if (m_object != null && m_object.isDirty()) {
                m_object.save();
            }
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
        if (m_columnsChanged) {
            m_object.removeAll(COL_TYPE);
            m_object.removeAll(COL_NAME);
            m_object.removeAll(COL_WIDTH);
            for (Map.Entry<String, List<Object[]>> e : columns().entrySet()) {
                for (Object[] column : e.getValue()) {
                    m_object.appendString(COL_TYPE, e.getKey());
                    m_object.appendString(COL_NAME, (String) column[0]);
                    m_object.appendInt(COL_WIDTH, ((Integer) column[1]).intValue());
                }
            }
        }
        if (m_ordersChanged) {
            m_object.removeAll(ORDER_COL_TYPE);
            m_object.removeAll(ORDER_ATTR_NAME);
            m_object.removeAll(ORDER_DIRECTION);
            for (Map.Entry<String, String[]> e : orders().entrySet()) {
                m_object.appendString(ORDER_COL_TYPE, e.getKey());
                m_object.appendString(ORDER_ATTR_NAME, e.getValue()[0]);
                m_object.appendString(ORDER_DIRECTION, e.getValue()[1]);
            }
        }
        m_object.save();
        m_changes.clear();
        m_columnsChanged = false;
        m_ordersChanged = false;
    }

    // ------------------------------------------------------------------ the preferences object (IDfPersistentObject)

    /** The stored preferences object, created by a first save when the user has none yet. */
    private IDfPersistentObject object() throws DfException {
        if (m_object == null) {
            m_changes.put(PAGINATION_NUMBER, String.valueOf(getPaginationNumber()));
            save();
        }
        return m_object;
    }

    public IDfSession getSession() {
        return m_session;
    }

    public IDfId getObjectId() throws DfException {
        return object().getObjectId();
    }

    public int getAttrCount() throws DfException {
        return object().getAttrCount();
    }

    public IDfAttr getAttr(int index) throws DfException {
        return object().getAttr(index);
    }

    public int findAttrIndex(String name) throws DfException {
        return object().findAttrIndex(name);
    }

    public boolean hasAttr(String name) throws DfException {
        return object().hasAttr(name);
    }

    public int getAttrDataType(String name) throws DfException {
        return object().getAttrDataType(name);
    }

    public boolean isAttrRepeating(String name) throws DfException {
        return object().isAttrRepeating(name);
    }

    public int getValueCount(String name) throws DfException {
        return object().getValueCount(name);
    }

    public String getString(String name) throws DfException {
        return object().getString(name);
    }

    public int getInt(String name) throws DfException {
        return object().getInt(name);
    }

    public boolean getBoolean(String name) throws DfException {
        return object().getBoolean(name);
    }

    public IDfId getId(String name) throws DfException {
        return object().getId(name);
    }

    public IDfTime getTime(String name) throws DfException {
        return object().getTime(name);
    }

    public IDfValue getValue(String name) throws DfException {
        return object().getValue(name);
    }

    public String getRepeatingString(String name, int index) throws DfException {
        return object().getRepeatingString(name, index);
    }

    public int getRepeatingInt(String name, int index) throws DfException {
        return object().getRepeatingInt(name, index);
    }

    public boolean getRepeatingBoolean(String name, int index) throws DfException {
        return object().getRepeatingBoolean(name, index);
    }

    public IDfId getRepeatingId(String name, int index) throws DfException {
        return object().getRepeatingId(name, index);
    }

    public IDfTime getRepeatingTime(String name, int index) throws DfException {
        return object().getRepeatingTime(name, index);
    }

    public IDfValue getRepeatingValue(String name, int index) throws DfException {
        return object().getRepeatingValue(name, index);
    }

    public String getAllRepeatingStrings(String name, String separator) throws DfException {
        return object().getAllRepeatingStrings(name, separator);
    }

    public int findString(String name, String value) throws DfException {
        return object().findString(name, value);
    }

    public int findId(String name, IDfId value) throws DfException {
        return object().findId(name, value);
    }

    public int findValue(String name, IDfValue value) throws DfException {
        return object().findValue(name, value);
    }

    public void setString(String name, String value) throws DfException {
        object().setString(name, value);
    }

    public void setInt(String name, int value) throws DfException {
        object().setInt(name, value);
    }

    public void setBoolean(String name, boolean value) throws DfException {
        object().setBoolean(name, value);
    }

    public void setId(String name, IDfId value) throws DfException {
        object().setId(name, value);
    }

    public void setTime(String name, IDfTime value) throws DfException {
        object().setTime(name, value);
    }

    public void setValue(String name, IDfValue value) throws DfException {
        object().setValue(name, value);
    }

    public void setRepeatingString(String name, int index, String value) throws DfException {
        object().setRepeatingString(name, index, value);
    }

    public void setRepeatingBoolean(String name, int index, boolean value) throws DfException {
        object().setRepeatingBoolean(name, index, value);
    }

    public void setRepeatingTime(String name, int index, IDfTime value) throws DfException {
        object().setRepeatingTime(name, index, value);
    }

    public void setRepeatingValue(String name, int index, IDfValue value) throws DfException {
        object().setRepeatingValue(name, index, value);
    }

    public void appendString(String name, String value) throws DfException {
        object().appendString(name, value);
    }

    public void appendInt(String name, int value) throws DfException {
        object().appendInt(name, value);
    }

    public void appendBoolean(String name, boolean value) throws DfException {
        object().appendBoolean(name, value);
    }

    public void appendTime(String name, IDfTime value) throws DfException {
        object().appendTime(name, value);
    }

    public void appendValue(String name, IDfValue value) throws DfException {
        object().appendValue(name, value);
    }

    public void insertBoolean(String name, int index, boolean value) throws DfException {
        object().insertBoolean(name, index, value);
    }

    public void insertTime(String name, int index, IDfTime value) throws DfException {
        object().insertTime(name, index, value);
    }

    public void insertValue(String name, int index, IDfValue value) throws DfException {
        object().insertValue(name, index, value);
    }

    public void remove(String name, int index) throws DfException {
        object().remove(name, index);
    }

    public void removeAll(String name) throws DfException {
        object().removeAll(name);
    }

    public void truncate(String name, int index) throws DfException {
        object().truncate(name, index);
    }

    public String dump() throws DfException {
        return object().dump();
    }

    public void destroy() throws DfException {
        object().destroy();
    }

    public boolean fetch(String typeExtension) throws DfException {
        return object().fetch(typeExtension);
    }

    public void revert() throws DfException {
        object().revert();
    }

    public IDfType getType() throws DfException {
        return object().getType();
    }

    public boolean isDirty() throws DfException {
        return object().isDirty();
    }

    public boolean isNew() throws DfException {
        return object().isNew();
    }

    public int getVStamp() throws DfException {
        return object().getVStamp();
    }

    public IDfSessionManager getSessionManager() {
        return m_session.getSessionManager();
    }

    public void setSessionManager(IDfSessionManager sessionManager) throws DfException {
        object().setSessionManager(sessionManager);
    }

    public IDfValidator getValidator() throws DfException {
        return object().getValidator();
    }

    public IDfCollection getChildRelatives(String relationName) throws DfException {
        return object().getChildRelatives(relationName);
    }
}
