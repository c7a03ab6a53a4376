/* Stand-in for the D2 core library: internal helper of the D2 stand-in, reading D2 configuration objects (and group
   membership) from the repository through DFC. */
package com.emc.d2.api.config;

import com.emc.common.dctm.utils.DfTypeUtil;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class D2ConfigReader {
    private D2ConfigReader() {
    }

    public static String quote(String value) {
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }

    public static boolean isInstalled(IDfSession session, String type) throws DfException {
        return DfTypeUtil.isInstalled(session, type);
    }

    /** The configuration object of the type with this object_name, or null (also when the type is not installed). */
    public static IDfPersistentObject getByName(IDfSession session, String type, String name) throws DfException {
        if (name == null || !isInstalled(session, type)) {
            return null;
        }
        return session.getObjectByQualification(type + " where object_name = " + quote(name));
    }

    /** The first object of a type with a single configuration object (e.g. the D2 options), or null. */
    public static IDfPersistentObject getFirst(IDfSession session, String type) throws DfException {
        if (!isInstalled(session, type)) {
            return null;
        }
        return session.getObjectByQualification(type);
    }

    /** object_name -> r_object_id of all the objects of a type, by name (empty when the type is not installed). */
    public static Map<String, String> getNames(IDfSession session, String type) throws DfException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (isInstalled(session, type)) {
            for (String[] row : select(session, "select r_object_id, object_name from " + type + " order by object_name",
                    "r_object_id", "object_name")) {
                result.put(row[1], row[0]);
            }
        }
        return result;
    }

    public static List<String[]> select(IDfSession session, String dql, String... columns) throws DfException {
        List<String[]> rows = new ArrayList<String[]>();
        IDfQuery query = new DfQuery();
        query.setDQL(dql);
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                String[] row = new String[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = col.getString(columns[i]);
                }
                rows.add(row);
            }
        } finally {
            col.close();
        }
        return rows;
    }

    public static String getString(IDfTypedObject object, String attr) throws DfException {
        return object != null && object.hasAttr(attr) ? object.getString(attr) : null;
    }

    public static boolean getBoolean(IDfTypedObject object, String attr, boolean defaultValue) throws DfException {
        return object != null && object.hasAttr(attr) && object.getValueCount(attr) > 0 ? object.getBoolean(attr) : defaultValue;
    }

    /** All the values of a (repeating) attribute; empty if the object or the attribute is missing. */
    public static List<String> getValues(IDfTypedObject object, String attr) throws DfException {
        List<String> result = new ArrayList<String>();
        if (object != null && object.hasAttr(attr)) {
            int count = object.getValueCount(attr);
            for (int i = 0; i < count; i++) {
                result.add(object.getRepeatingString(attr, i));
            }
        }
        return result;
    }

    public static String valueAt(List<String> values, int i) {
        return i < values.size() && values.get(i) != null ? values.get(i) : "";
    }

    /** The groups the user is a member of, directly or through other groups (DFC keeps i_all_users_names). */
    public static Set<String> getUserGroups(IDfSession session, String userName) throws DfException {
        Set<String> groups = new LinkedHashSet<String>();
        for (String[] row : select(session, "select group_name from dm_group where any i_all_users_names = " + quote(userName),
                "group_name")) {
            groups.add(row[0]);
        }
        return groups;
    }
}
