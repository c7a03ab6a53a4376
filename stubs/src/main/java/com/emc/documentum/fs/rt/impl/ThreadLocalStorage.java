/* Stand-in for the DFS (Documentum Foundation Services) runtime: values kept for the call running on the current
   thread (the message context of a SOAP call). */
package com.emc.documentum.fs.rt.impl;

import java.util.EnumMap;
import java.util.Map;

public final class ThreadLocalStorage {
    public enum Entry {
        MESSAGE_CONTEXT
    }

    private static final ThreadLocal<Map<Entry, Object>> VALUES = new ThreadLocal<Map<Entry, Object>>() {
        @Override
        protected Map<Entry, Object> initialValue() {
            return new EnumMap<Entry, Object>(Entry.class);
        }
    };

    private ThreadLocalStorage() {
    }

    public static void set(Entry entry, Object value) {
        if (value == null) {
            VALUES.get().remove(entry);
        } else {
            VALUES.get().put(entry, value);
        }
    }

    public static Object get(Entry entry) {
        return VALUES.get().get(entry);
    }

    public static void clear() {
        VALUES.remove();
    }
}
