/* Stand-in for DFS (Documentum Foundation Services) data model: the properties of a data object, by name (in the order
   they were first set). set(name, value) makes the property that fits the value: String, Boolean, Number, Date or DFC
   time, ObjectId, String array or collection (repeating); anything else is kept as its text. Bound to XML for the D2 API
   web service: <property name=".."><value>..</value></property> each, read back as string (repeating) properties. */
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

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class PropertySet implements Iterable<Property>, Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<String, Property> properties = new LinkedHashMap<String, Property>();
    /** The properties as the XML holds them: filled before writing, moved into the map after reading. */
    @XmlElement(name = "property")
    private List<XmlProperty> xmlProperties;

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

    @SuppressWarnings("unused") // JAXB's callback
    private void beforeMarshal(Marshaller marshaller) {
        xmlProperties = new ArrayList<XmlProperty>();
        for (Property property : properties.values()) {
            xmlProperties.add(new XmlProperty(property));
        }
    }

    @SuppressWarnings("unused") // JAXB's callback
    private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        if (xmlProperties != null) {
            for (XmlProperty read : xmlProperties) {
                set(read.toProperty());
            }
        }
        xmlProperties = null;
    }

    /** A property in XML: its name and its values as text (repeating when it has several or says so). */
    @XmlAccessorType(XmlAccessType.FIELD)
    static final class XmlProperty implements Serializable {
        private static final long serialVersionUID = 1L;
        @XmlAttribute
        private String name;
        @XmlAttribute
        private Boolean repeating;
        @XmlElement(name = "value")
        private List<String> values = new ArrayList<String>();

        XmlProperty() {
        }

        XmlProperty(Property property) {
            name = property.getName();
            if (property instanceof StringArrayProperty) {
                repeating = Boolean.TRUE;
                values.addAll(((StringArrayProperty) property).getValuesAsList());
            } else if (property.getValueAsString() != null) {
                values.add(property.getValueAsString());
            }
        }

        Property toProperty() {
            if (Boolean.TRUE.equals(repeating) || values.size() > 1) {
                return new StringArrayProperty(name, values);
            }
            return new StringProperty(name, values.isEmpty() ? null : values.get(0));
        }
    }
}
