/*
 * Stand-in for the C6 common library: reads the arguments of a server method ("-name" -> value map, as built by the
 * method service). A value given as a list or an array is read as its values joined by commas.
 */
package com.emc.common.java.utils;

import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ArgumentParser {

    private final Map<String, Object> m_arguments = new HashMap<String, Object>();

    public ArgumentParser(Map<String, ?> arguments) {
        if (arguments != null) {
            m_arguments.putAll(arguments);
        }
    }

    /** The value of a required argument; IllegalArgumentException when it is missing or empty. */
    public String getStringArgument(String name) {
        String value = getStringArgument(name, null);
        if (StringUtil.isNullOrEmpty(value)) {
            throw new IllegalArgumentException("Missing argument " + name);
        }
        return value;
    }

    /** The value of an optional argument, the default value when it is missing. */
    public String getStringArgument(String name, String defaultValue) {
        Object value = m_arguments.get(name);
        if (value == null && name != null) {
            value = m_arguments.get(name.startsWith("-") ? name.substring(1) : "-" + name);
        }
        String result = toString(value);
        return result == null ? defaultValue : result;
    }

    /** The object id given by the argument, the default id when it is missing or not an object id. */
    public IDfId getIdArgument(String name, IDfId defaultValue) {
        String value = getStringArgument(name, null);
        return value != null && DfUtil.isObjectId(value.trim()) ? new DfId(value.trim()) : defaultValue;
    }

    private static String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Collection) {
            return join(((Collection<?>) value).toArray());
        }
        if (value.getClass().isArray()) {
            Object[] values = new Object[Array.getLength(value)];
            for (int i = 0; i < values.length; i++) {
                values[i] = Array.get(value, i);
            }
            return join(values);
        }
        return value.toString();
    }

    private static String join(Object[] values) {
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(v == null ? "" : v.toString());
        }
        return sb.toString();
    }
}
