/* Stand-in for DFS (Documentum Foundation Services) data model: a repeating string property; as text its values are
   joined by the D2 list separator (U+00AC). */
package com.emc.documentum.fs.datamodel.core.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StringArrayProperty extends Property {
    private static final long serialVersionUID = 1L;
    public static final String SEPARATOR = "\u00ac";
    private final List<String> values = new ArrayList<String>();

    public StringArrayProperty(String name, Collection<String> values) {
        super(name);
        if (values != null) {
            this.values.addAll(values);
        }
    }

    /** The values (a copy). */
    public List<String> getValuesAsList() {
        return new ArrayList<String>(values);
    }

    @Override
    public String getValueAsString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            result.append(i == 0 ? "" : SEPARATOR).append(values.get(i));
        }
        return result.toString();
    }
}
