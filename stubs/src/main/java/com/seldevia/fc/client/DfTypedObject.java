/* Stand-in for DFC (Documentum Foundation Classes), internal: typed attribute access (single and repeating values,
   conversions between data types) over a record; base of the repository objects and of the query result rows. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DfTypedObject implements IDfTypedObject {
    private static final int SET = 0;
    private static final int APPEND = 1;
    private static final int INSERT = 2;

    DfSession m_session;
    DfObjectData m_data;
    DfTypeDef m_typeDef;
    /** The columns of a query row (null for repository objects, whose attributes come from their type). */
    List<DfAttrDef> m_columns;
    boolean m_dirty;

    public DfTypedObject() {
    }

    DfTypedObject(DfSession session, List<DfAttrDef> columns, DfObjectData data) {
        m_session = session;
        m_columns = columns;
        m_data = data;
    }

    List<DfAttrDef> attrs() {
        if (m_columns != null) {
            return m_columns;
        }
        List<DfAttrDef> result = m_typeDef.allAttrs();
        for (String n : m_data.values.keySet()) {
            if (m_typeDef.attr(n) == null) {
                result.add(new DfAttrDef(n, IDfAttr.DF_STRING, m_data.repeatingExtras.contains(n), 0));
            }
        }
        return result;
    }

    DfAttrDef def(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim().toLowerCase(Locale.ROOT);
        if (m_columns != null) {
            for (DfAttrDef a : m_columns) {
                if (a.getName().equals(n)) {
                    return a;
                }
            }
            return null;
        }
        DfAttrDef result = m_typeDef.attr(n);
        if (result == null && m_data.values.containsKey(n)) {
            result = new DfAttrDef(n, IDfAttr.DF_STRING, m_data.repeatingExtras.contains(n), 0);
        }
        return result;
    }

    private static DfException badIndex(String name, int index) {
        return new DfException("DM_API_E_BADINDEX", "Index " + index + " is out of range for attribute " + name, null, null);
    }

    /** The value at an index, converted to the attribute's data type; the type's default when there is none. */
    DfValue value(String name, int index) throws DfException {
        DfAttrDef d = def(name);
        int type = d == null ? IDfAttr.DF_STRING : d.getDataType();
        List<Object> values = m_data.get(name);
        if (index < 0 || (index >= values.size() && index > 0)) {
            throw badIndex(name, index);
        }
        Object raw = index < values.size() ? values.get(index) : null;
        return raw == null ? new DfValue(null, type) : new DfValue(DfValue.of(raw).toType(type), type);
    }

    private void put(String name, int index, Object value, int mode) throws DfException {
        String n = name.trim().toLowerCase(Locale.ROOT);
        DfAttrDef d = def(n);
        Object v = value instanceof DfValue ? ((DfValue) value).getObject() : value instanceof IDfValue
            ? ((IDfValue) value).asString() : value;
        if (d == null && mode != SET) {
            m_data.repeatingExtras.add(n);
        }
        Object converted = d == null ? DfValue.of(v).asString() : DfValue.of(v).toType(d.getDataType());
        List<Object> values = new ArrayList<Object>(m_data.get(n));
        if (mode == SET) {
            if (d == null || !d.isRepeating()) {
                values.clear();
                values.add(converted);
            } else if (index == values.size()) {
                values.add(converted);
            } else if (index >= 0 && index < values.size()) {
                values.set(index, converted);
            } else {
                throw badIndex(n, index);
            }
        } else if (mode == APPEND) {
            values.add(converted);
        } else {
            if (index < 0 || index > values.size()) {
                throw badIndex(n, index);
            }
            values.add(index, converted);
        }
        m_data.setAll(n, values);
        m_dirty = true;
    }

    public IDfSession getSession() {
        return m_session;
    }

    public IDfId getObjectId() throws DfException {
        return getId("r_object_id");
    }

    public int getAttrCount() throws DfException {
        return attrs().size();
    }

    public IDfAttr getAttr(int index) throws DfException {
        List<DfAttrDef> attrs = attrs();
        if (index < 0 || index >= attrs.size()) {
            throw badIndex("attribute list", index);
        }
        return attrs.get(index);
    }

    public int findAttrIndex(String name) throws DfException {
        List<DfAttrDef> attrs = attrs();
        for (int i = 0; i < attrs.size(); i++) {
            if (attrs.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasAttr(String name) throws DfException {
        return def(name) != null;
    }

    public int getAttrDataType(String name) throws DfException {
        DfAttrDef d = def(name);
        return d == null ? IDfAttr.DF_UNDEFINED : d.getDataType();
    }

    public boolean isAttrRepeating(String name) throws DfException {
        DfAttrDef d = def(name);
        return d != null && d.isRepeating();
    }

    public int getValueCount(String name) throws DfException {
        DfAttrDef d = def(name);
        if (d != null && !d.isRepeating()) {
            return 1;
        }
        return m_data.get(name).size();
    }

    public String getString(String name) throws DfException {
        return value(name, 0).asString();
    }

    public int getInt(String name) throws DfException {
        return value(name, 0).asInteger();
    }

    public boolean getBoolean(String name) throws DfException {
        return value(name, 0).asBoolean();
    }

    public IDfId getId(String name) throws DfException {
        return value(name, 0).asId();
    }

    public IDfTime getTime(String name) throws DfException {
        return value(name, 0).asTime();
    }

    public IDfValue getValue(String name) throws DfException {
        return value(name, 0);
    }

    public String getRepeatingString(String name, int index) throws DfException {
        return value(name, index).asString();
    }

    public int getRepeatingInt(String name, int index) throws DfException {
        return value(name, index).asInteger();
    }

    public boolean getRepeatingBoolean(String name, int index) throws DfException {
        return value(name, index).asBoolean();
    }

    public IDfId getRepeatingId(String name, int index) throws DfException {
        return value(name, index).asId();
    }

    public IDfTime getRepeatingTime(String name, int index) throws DfException {
        return value(name, index).asTime();
    }

    public IDfValue getRepeatingValue(String name, int index) throws DfException {
        return value(name, index);
    }

    public String getAllRepeatingStrings(String name, String separator) throws DfException {
        StringBuilder sb = new StringBuilder();
        int count = m_data.get(name).size();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(separator == null ? "," : separator);
            }
            sb.append(value(name, i).asString());
        }
        return sb.toString();
    }

    private int find(String name, Object value) throws DfException {
        int count = m_data.get(name).size();
        String wanted = DfValue.of(value).asString();
        for (int i = 0; i < count; i++) {
            String v = value(name, i).asString();
            if (v.equals(wanted) || (value instanceof IDfId && v.equalsIgnoreCase(wanted))) {
                return i;
            }
        }
        return -1;
    }

    public int findString(String name, String value) throws DfException {
        return find(name, value);
    }

    public int findId(String name, IDfId value) throws DfException {
        return find(name, value);
    }

    public int findValue(String name, IDfValue value) throws DfException {
        return find(name, value == null ? null : ((DfValue) value).getObject());
    }

    public void setString(String name, String value) throws DfException {
        put(name, 0, value == null ? "" : value, SET);
    }

    public void setInt(String name, int value) throws DfException {
        put(name, 0, value, SET);
    }

    public void setBoolean(String name, boolean value) throws DfException {
        put(name, 0, value, SET);
    }

    public void setId(String name, IDfId value) throws DfException {
        put(name, 0, value == null ? DfId.DF_NULLID : value, SET);
    }

    public void setTime(String name, IDfTime value) throws DfException {
        put(name, 0, value, SET);
    }

    public void setValue(String name, IDfValue value) throws DfException {
        put(name, 0, value, SET);
    }

    public void setRepeatingString(String name, int index, String value) throws DfException {
        put(name, index, value == null ? "" : value, SET);
    }

    public void setRepeatingBoolean(String name, int index, boolean value) throws DfException {
        put(name, index, value, SET);
    }

    public void setRepeatingTime(String name, int index, IDfTime value) throws DfException {
        put(name, index, value, SET);
    }

    public void setRepeatingValue(String name, int index, IDfValue value) throws DfException {
        put(name, index, value, SET);
    }

    public void appendString(String name, String value) throws DfException {
        put(name, -1, value == null ? "" : value, APPEND);
    }

    public void appendInt(String name, int value) throws DfException {
        put(name, -1, value, APPEND);
    }

    public void appendBoolean(String name, boolean value) throws DfException {
        put(name, -1, value, APPEND);
    }

    public void appendTime(String name, IDfTime value) throws DfException {
        put(name, -1, value, APPEND);
    }

    public void appendValue(String name, IDfValue value) throws DfException {
        put(name, -1, value, APPEND);
    }

    public void insertBoolean(String name, int index, boolean value) throws DfException {
        put(name, index, value, INSERT);
    }

    public void insertTime(String name, int index, IDfTime value) throws DfException {
        put(name, index, value, INSERT);
    }

    public void insertValue(String name, int index, IDfValue value) throws DfException {
        put(name, index, value, INSERT);
    }

    public void remove(String name, int index) throws DfException {
        List<Object> values = new ArrayList<Object>(m_data.get(name));
        if (index < 0 || index >= values.size()) {
            throw badIndex(name, index);
        }
        values.remove(index);
        m_data.setAll(name, values);
        m_dirty = true;
    }

    public void removeAll(String name) throws DfException {
        m_data.setAll(name, new ArrayList<Object>());
        m_dirty = true;
    }

    public void truncate(String name, int index) throws DfException {
        List<Object> values = new ArrayList<Object>(m_data.get(name));
        if (index < values.size()) {
            m_data.setAll(name, values.subList(0, Math.max(index, 0)));
            m_dirty = true;
        }
    }

    public String dump() throws DfException {
        StringBuilder sb = new StringBuilder();
        for (DfAttrDef a : attrs()) {
            List<Object> values = m_data.get(a.getName());
            if (!a.isRepeating()) {
                sb.append("  ").append(a.getName()).append(" : ").append(value(a.getName(), 0).asString()).append('\n');
            } else {
                for (int i = 0; i < values.size(); i++) {
                    sb.append("  ").append(a.getName()).append(" [").append(i).append("]: ")
                        .append(value(a.getName(), i).asString()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return m_data == null ? super.toString() : m_data.type + " " + m_data.id;
    }
}
