/*
 * Stand-in for the C6 common library: keeps the attribute values of an object before a change (add), so that the next
 * audit trail entry written for the object in the same thread (DfAuditTrailEx.create) lists the changed attributes:
 * attribute_list gets their new values and attribute_list_old their old ones ("name=value" items joined with ", ",
 * repeating values in brackets). A dump is used once; the thread keeps at most MAX_DUMPS of them (oldest dropped).
 */
package com.emc.common.dctm.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DfAuditDump {

    static final int MAX_DUMPS = 100;
    static final int MAX_LIST_LENGTH = 2000;

    private static final ThreadLocal<Map<String, Map<String, String>>> DUMPS =
            new ThreadLocal<Map<String, Map<String, String>>>() {
                @Override
                protected Map<String, Map<String, String>> initialValue() {
                    return new LinkedHashMap<String, Map<String, String>>() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        protected boolean removeEldestEntry(Map.Entry<String, Map<String, String>> eldest) {
                            return size() > MAX_DUMPS;
                        }
                    };
                }
            };

    private DfAuditDump() {
    }

    /** Records the current attribute values of the object (replacing an earlier dump of it). */
    public static void add(IDfPersistentObject object) throws DfException {
        if (object == null || object.getObjectId() == null || object.getObjectId().isNull()) {
            return;
        }
        Map<String, Map<String, String>> dumps = DUMPS.get();
        String id = object.getObjectId().getId();
        dumps.remove(id);
        dumps.put(id, values(object));
    }

    /** Removes the dump of the object and gives {new values, old values} of the changed attributes; null without dump. */
    static String[] take(IDfPersistentObject object) throws DfException {
        if (object.getObjectId() == null || object.getObjectId().isNull()) {
            return null;
        }
        Map<String, String> old = DUMPS.get().remove(object.getObjectId().getId());
        if (old == null) {
            return null;
        }
        Map<String, String> current = values(object);
        StringBuilder newList = new StringBuilder();
        StringBuilder oldList = new StringBuilder();
        for (Map.Entry<String, String> e : current.entrySet()) {
            String before = old.get(e.getKey());
            if (!e.getValue().equals(before)) {
                append(newList, e.getKey(), e.getValue());
                append(oldList, e.getKey(), before == null ? "" : before);
            }
        }
        return new String[] {truncate(newList), truncate(oldList)};
    }

    private static Map<String, String> values(IDfTypedObject object) throws DfException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (int i = 0; i < object.getAttrCount(); i++) {
            IDfAttr attr = object.getAttr(i);
            String name = attr.getName();
            if (name.startsWith("i_") || name.equals("r_modify_date") || name.equals("r_modifier")) {
                continue;
            }
            if (object.isAttrRepeating(name)) {
                StringBuilder sb = new StringBuilder("[");
                for (int j = 0; j < object.getValueCount(name); j++) {
                    sb.append(j > 0 ? "," : "").append(object.getRepeatingString(name, j));
                }
                result.put(name, sb.append(']').toString());
            } else {
                result.put(name, object.getString(name));
            }
        }
        return result;
    }

    private static void append(StringBuilder sb, String name, String value) {
        sb.append(sb.length() > 0 ? ", " : "").append(name).append('=').append(value);
    }

    private static String truncate(StringBuilder sb) {
        return sb.length() <= MAX_LIST_LENGTH ? sb.toString() : sb.substring(0, MAX_LIST_LENGTH);
    }
}
