/* Stand-in for DFS (Documentum Foundation Services) data model: a date property; as text it is written in ISO 8601
   (yyyy-MM-dd'T'HH:mm:ss, local time). */
package com.emc.documentum.fs.datamodel.core.properties;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateProperty extends Property {
    private static final long serialVersionUID = 1L;
    private final Date value;

    public DateProperty(String name, Date value) {
        super(name);
        this.value = value == null ? null : new Date(value.getTime());
    }

    public Date getValue() {
        return value == null ? null : new Date(value.getTime());
    }

    @Override
    public String getValueAsString() {
        return value == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(value);
    }
}
