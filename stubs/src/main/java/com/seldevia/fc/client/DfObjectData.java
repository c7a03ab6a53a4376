/* Stand-in for DFC (Documentum Foundation Classes), internal: the stored state of one object of the in-memory docbase
   (type and attribute values, each a list: one value for single attributes). Stored records are never changed in
   place: objects work on copies, saving replaces the record. */
package com.seldevia.fc.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class DfObjectData {
    final String id;
    final String type;
    final Map<String, List<Object>> values = new LinkedHashMap<String, List<Object>>();
    /** Names of attributes that are not declared by the type but were given several values. */
    final Set<String> repeatingExtras = new HashSet<String>();

    DfObjectData(String id, String type) {
        this.id = id;
        this.type = type.toLowerCase(Locale.ROOT);
    }

    DfObjectData copy() {
        DfObjectData copy = new DfObjectData(id, type);
        for (Map.Entry<String, List<Object>> e : values.entrySet()) {
            copy.values.put(e.getKey(), new ArrayList<Object>(e.getValue()));
        }
        copy.repeatingExtras.addAll(repeatingExtras);
        return copy;
    }

    List<Object> get(String name) {
        List<Object> v = values.get(name.toLowerCase(Locale.ROOT));
        return v == null ? Collections.<Object>emptyList() : v;
    }

    Object first(String name) {
        List<Object> v = get(name);
        return v.isEmpty() ? null : v.get(0);
    }

    String string(String name) {
        Object v = first(name);
        return v == null ? "" : v.toString();
    }

    List<String> strings(String name) {
        List<String> result = new ArrayList<String>();
        for (Object v : get(name)) {
            result.add(v == null ? "" : v.toString());
        }
        return result;
    }

    int integer(String name) {
        Object v = first(name);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? 0 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    boolean bool(String name) {
        Object v = first(name);
        return v instanceof Boolean ? (Boolean) v : v != null && com.seldevia.fc.common.DfUtil.toBoolean(v.toString());
    }

    void set(String name, Object value) {
        List<Object> list = new ArrayList<Object>();
        list.add(value);
        values.put(name.toLowerCase(Locale.ROOT), list);
    }

    void setAll(String name, List<?> list) {
        values.put(name.toLowerCase(Locale.ROOT), new ArrayList<Object>(list));
    }
}
