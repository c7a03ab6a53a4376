/* Stand-in for the D2 core library: the class DFC serves the d2_default_value_config objects with, and the evaluation
   of default values: their $-values are resolved on the document the new one inherits from (D2DollarReplace; without
   it, $USER and $DOCBASE only); a value that reads that document ($value...) gives none without it; unknown $-values
   (e.g. $FILENAME) stay for the caller. */
package com.emc.d2.api.config.defaultvalue;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class D2DefaultValueConfig extends D2ModuleConfig implements ID2DefaultValueConfig {
    public static final String SEPARATOR = "\u00ac";

    /** The named configuration; C6ObjectNotFoundByNameException if there is none. */
    public static ID2DefaultValueConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_DEFAULT_VALUE_CONFIG, name, ID2DefaultValueConfig.class);
    }

    /** As evalDefaultValue(..., "¬"). */
    public static List<String> evalDefaultValue(IDfSession session, IDfSysObject inheritedObject, IDfType type,
            String attrName, String value) throws DfException {
        return evalDefaultValue(session, inheritedObject, type, attrName, value, SEPARATOR);
    }

    /**
     * The values of an attribute of the type for a default value: its $-values resolved (on the inherited object, may be
     * null), split on the separator when the attribute is repeating; null when the value gives none (null value, or
     * reading an inherited object there is not). The list may be changed by the caller.
     */
    public static List<String> evalDefaultValue(IDfSession session, IDfSysObject inheritedObject, IDfType type,
            String attrName, String value, String separator) throws DfException {
        if (value == null || (inheritedObject == null && value.toLowerCase().indexOf("$value(") >= 0)
                || (inheritedObject == null && value.toLowerCase().indexOf("$repeatingvalue(") >= 0)) {
            return null;
        }
        String resolved;
        if (inheritedObject != null) {
            resolved = D2DollarReplace.getString(value, inheritedObject);
        } else {
            // no object: the session's user and repository only
            Map<String, String> named = new LinkedHashMap<String, String>();
            named.put("USER", session.getLoginUserName());
            named.put("DOCBASE", session.getDocbaseName());
            resolved = D2DollarReplace.getString(value, (Object) named);
        }
        List<String> result = new ArrayList<String>();
        boolean repeating = type != null && type.findTypeAttrIndex(attrName) >= 0 && type.isTypeAttrRepeating(attrName);
        if (repeating && separator != null && separator.length() > 0) {
            int start = 0;
            int pos;
            while ((pos = resolved.indexOf(separator, start)) >= 0) {
                result.add(resolved.substring(start, pos));
                start = pos + separator.length();
            }
            result.add(resolved.substring(start));
        } else {
            result.add(resolved);
        }
        return result;
    }

    public Map<String, String> getDefaultValues() throws DfException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        List<String> names = D2ConfigReader.getValues(this, ATTR_NAME);
        List<String> values = D2ConfigReader.getValues(this, ATTR_VALUE);
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).length() > 0) {
                result.put(names.get(i), D2ConfigReader.valueAt(values, i));
            }
        }
        return result;
    }
}
