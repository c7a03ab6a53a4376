/* Stand-in for the D2 core library: the class DFC serves the d2_default_value_config objects with, and the evaluation
   of default values: their $-values are resolved on the document the new one inherits from (D2DollarReplace; without
   it, $USER and $DOCBASE only); a value that reads that document ($value...) gives none without it; unknown $-values
   (e.g. $FILENAME) stay for the caller. */
package com.emc.d2.api.config.defaultvalue;

import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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
        return evalDefaultValue(session, (IDfPersistentObject) inheritedObject, type, attrName, value, separator);
    }

    /**
     * As evalDefaultValue(session, inheritedObject, type, attrName, value), the values of a time attribute written with
     * the date format (a value in milliseconds, yyyy-MM-dd or yyyy-MM-dd HH:mm:ss; others are kept).
     */
    public static List<String> evalDefaultValue(IDfSession session, IDfPersistentObject inheritedObject, IDfType type,
            String attrName, String value, D2DateFormat dateFormat) throws DfException {
        List<String> result = evalDefaultValue(session, inheritedObject, type, attrName, value, SEPARATOR);
        if (result == null || dateFormat == null || type == null || type.findTypeAttrIndex(attrName) < 0
                || type.getTypeAttrDataType(attrName) != IDfType.DF_TIME) {
            return result;
        }
        List<String> formatted = new ArrayList<String>();
        for (String item : result) {
            String text = item.trim();
            Date date = null;
            boolean withTime = true;
            if (text.matches("\\d{9,}")) {
                date = new Date(Long.parseLong(text));
            } else {
                for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }) {
                    ParsePosition position = new ParsePosition(0);
                    Date parsed = new SimpleDateFormat(pattern, Locale.ROOT).parse(text, position);
                    if (parsed != null && position.getIndex() == text.length()) {
                        date = parsed;
                        withTime = pattern.length() > 10;
                        break;
                    }
                }
            }
            formatted.add(date == null ? item : dateFormat.getDateFormat(withTime).format(date));
        }
        return formatted;
    }

    /** As evalDefaultValue(session, inheritedObject, type, attrName, value): the values taken from any object. */
    public static List<String> evalDefaultValue(IDfSession session, IDfPersistentObject inheritedObject, IDfType type,
            String attrName, String value) throws DfException {
        return evalDefaultValue(session, inheritedObject, type, attrName, value, SEPARATOR);
    }

    /** As evalDefaultValue(session, inheritedObject, type, attrName, value, separator): the values taken from any
        object (a user, a group...). */
    public static List<String> evalDefaultValue(IDfSession session, IDfPersistentObject inheritedObject, IDfType type,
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
