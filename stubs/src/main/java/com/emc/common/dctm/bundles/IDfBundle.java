/* Stand-in for the C6 common library: labels of repository items (types, attributes, formats) for a locale. */
package com.emc.common.dctm.bundles;

public interface IDfBundle {

    /** The label of the key ("name" or "type.attr"), or the default value. */
    String getLabel(String key, String defaultValue);

    /** The label of the attribute of the type (or of one of its super types), or the default value. */
    String getLabel(String typeName, String attrName, String defaultValue);
}
