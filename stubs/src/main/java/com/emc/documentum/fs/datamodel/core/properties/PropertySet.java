/* Stand-in for DFS (Documentum Foundation Services) data model: the properties of a data object, by name (in the order
   they were first set). set(name, value) makes the property that fits the value: String, Boolean, Number, Date or DFC
   time, ObjectId, String array or collection (repeating); anything else is kept as its text. */
package com.emc.documentum.fs.datamodel.core.properties;

import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.seldevia.fc.common.IDfTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertySet implements Iterable<Property>, Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<String, Property> properties = new LinkedHashMap<String, Property>();

    /** The property of the name, or null. */
    public Property get(String name) {
        return properties.get(name);
    }

    /** Sets (or replaces) the property of the name. */
    public void set(String name, Object value) {
        properties.put(name, toProperty(name, value));
    }

    public void set(Property property) {
        properties.put(property.getName(), property);
    }

    public Iterator<Property> iterator() {
        return Collections.unmodifiableCollection(properties.values()).iterator();
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    private static Property toProperty(String name, Object value) {
        if (value == null || value instanceof String) {
            return new StringProperty(name, (String) value);
        } else if (value instanceof Boolean) {
            return new BooleanProperty(name, ((Boolean) value).booleanValue());
        } else if (value instanceof Number) {
            return new NumberProperty(name, (Number) value);
        } else if (value instanceof Date) {
            return new DateProperty(name, (Date) value);
        } else if (value instanceof IDfTime) {
            IDfTime time = (IDfTime) value;
            return time.isNullDate() ? new StringProperty(name, "") : new DateProperty(name, time.getDate());
        } else if (value instanceof ObjectId) {
            return new ObjectIdProperty(name, (ObjectId) value);
        } else if (value instanceof String[]) {
            return new StringArrayProperty(name, Arrays.asList((String[]) value));
        } else if (value instanceof Collection<?>) {
            List<String> values = new ArrayList<String>();
            for (Object item : (Collection<?>) value) {
                values.add(item == null ? "" : item.toString());
            }
            return new StringArrayProperty(name, values);
        }
        return new StringProperty(name, value.toString());
    }

    @Override
    public String toString() {
        return properties.values().toString();
    }
}
