/* Stand-in for the D2 core library: checks values against the constraints of a D2 property page (the dialog XML of a
   d2_property_config: the controls are the elements whose "id" names an attribute). Rules: "required" (required="true":
   a value is needed), "max_length" (maxlength: longest value), "read_only" (readonly="true": the value may not differ
   from the object's), "dictionary" (assistance_dictionary: each value is a value of the dictionary), "dql"
   (assistance_dql: each value is in the first column of the query, its $-values taken from the object), "date" (a
   value of a time attribute must be a date). The rules that follow the conditions evaluated by the dialog on the
   client (enabled, visible, dependency) and the taxonomy rule give no violation here. Values: repeating values are
   joined by U+00AC. The result maps each attribute breaking a rule to the control's validation_message (else the
   rule's name); with fullResult, every checked attribute is answered ("" when valid). */
package com.emc.d2.api.validation;

import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PropertyConstraintUtil {
    public static final String SEPARATOR = "\u00ac";
    /** The application whose property page applies to an object when none is named. */
    public static final String APPLICATION = "X3";

    private PropertyConstraintUtil() {
    }

    /**
     * attributes: attribute name -> value to check (null: none); propertyPage: the name of the property page (null: the
     * one applying to the object); activatedRules: the rules checked (null: all); checkObject: also check the
     * object's own values of the attributes not given.
     */
    public static Map<String, String> getConstraintValidation(IDfSession session, IDfPersistentObject currentObject,
            Map<String, String> attributes, String propertyPage, List<String> activatedRules, boolean checkObject,
            boolean fullResult) throws DfException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        ID2PropertyConfig config = propertyPage != null && propertyPage.length() > 0
            ? D2PropertyConfig.getInstanceByName(session, propertyPage)
            : currentObject instanceof IDfSysObject
            ? D2PropertyConfig.getInstanceForObject((IDfSysObject) currentObject, APPLICATION) : null;
        XmlNode dialog = config == null ? null : config.getXmlContent();
        if (dialog == null) {
            return result;
        }
        List<XmlNode> controls = new ArrayList<XmlNode>();
        collectControls(dialog, controls);
        for (XmlNode control : controls) {
            String name = control.getStringAttribute("id");
            String value;
            if (attributes != null && attributes.containsKey(name)) {
                value = attributes.get(name);
            } else if (checkObject && currentObject != null && currentObject.hasAttr(name)) {
                value = objectValue(currentObject, name);
            } else {
                continue;
            }
            String broken = check(session, currentObject, control, name, value == null ? "" : value, activatedRules);
            if (broken != null) {
                String message = control.getStringAttribute("validation_message", null);
                result.put(name, message == null || message.length() == 0 ? broken : message);
            } else if (fullResult) {
                result.put(name, "");
            }
        }
        return result;
    }

    private static void collectControls(XmlNode node, List<XmlNode> controls) {
        for (int i = 0; i < node.getChildNodeCount(); i++) {
            XmlNode child = node.getChildNode(i);
            String id = child.getStringAttribute("id");
            if (id != null && id.length() > 0) {
                controls.add(child);
            }
            collectControls(child, controls);
        }
    }

    private static String objectValue(IDfPersistentObject object, String name) throws DfException {
        if (!object.isAttrRepeating(name)) {
            return object.getString(name);
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < object.getValueCount(name); i++) {
            result.append(i == 0 ? "" : SEPARATOR).append(object.getRepeatingString(name, i));
        }
        return result.toString();
    }

    private static boolean active(List<String> rules, String rule) {
        return rules == null || rules.contains(rule);
    }

    private static boolean isTrue(XmlNode control, String attr) {
        return "true".equalsIgnoreCase(control.getStringAttribute(attr, "false"));
    }

    /** The first rule the value breaks, or null. */
    private static String check(IDfSession session, IDfPersistentObject object, XmlNode control, String name,
            String value, List<String> rules) throws DfException {
        List<String> values = value.length() == 0 ? new ArrayList<String>() : Arrays.asList(value.split(SEPARATOR, -1));
        List<String> filled = new ArrayList<String>();
        for (String v : values) {
            if (v.trim().length() > 0) {
                filled.add(v);
            }
        }
        if (active(rules, "required") && isTrue(control, "required") && filled.isEmpty()) {
            return "required";
        }
        String maxLength = control.getStringAttribute("maxlength", null);
        if (active(rules, "max_length") && maxLength != null && maxLength.trim().length() > 0) {
            try {
                int max = Integer.parseInt(maxLength.trim());
                for (String v : values) {
                    if (max > 0 && v.length() > max) {
                        return "max_length";
                    }
                }
            } catch (NumberFormatException e) {
                // no usable limit
            }
        }
        if (active(rules, "read_only") && isTrue(control, "readonly") && object != null && object.hasAttr(name)
                && !value.equals(objectValue(object, name))) {
            return "read_only";
        }
        if (active(rules, "date") && object != null && object.hasAttr(name)
                && object.getAttrDataType(name) == IDfType.DF_TIME) {
            for (String v : filled) {
                if (DfUtilEx.getDfTime(v, DfSessionUtil.getLocale(session)).isNullDate()) {
                    return "date";
                }
            }
        }
        String assistance = control.getStringAttribute("assistance_type", "");
        String dictionary = control.getStringAttribute("assistance_dictionary", null);
        if (active(rules, "dictionary") && !filled.isEmpty() && dictionary != null && dictionary.length() > 0
                && (assistance.length() == 0 || assistance.equals("dictionary"))) {
            if (!dictionaryValues(session, dictionary).containsAll(filled)) {
                return "dictionary";
            }
        }
        String dql = control.getStringAttribute("assistance_dql", null);
        if (active(rules, "dql") && !filled.isEmpty() && dql != null && dql.length() > 0
                && (assistance.length() == 0 || assistance.equals("dql"))) {
            String statement = object == null ? dql : D2DollarReplace.getStringForDql(dql, object);
            if (!queryValues(session, statement).containsAll(filled)) {
                return "dql";
            }
        }
        return null;
    }

    private static Collection<String> dictionaryValues(IDfSession session, String name) throws DfException {
        ID2Dictionary dictionary = D2Dictionary.getInstanceByName(session, name);
        return dictionary == null ? new HashSet<String>() : values(dictionary.getCollectionValues());
    }

    private static Collection<String> queryValues(IDfSession session, String dql) throws DfException {
        IDfQuery query = new DfQuery();
        query.setDQL(dql);
        return values(query.execute(session, IDfQuery.DF_READ_QUERY));
    }

    /** The object_name column of the rows (the first column when there is none); the collection is closed. */
    private static Set<String> values(IDfCollection col) throws DfException {
        Set<String> result = new HashSet<String>();
        try {
            while (col.next()) {
                String column = col.hasAttr("object_name") ? "object_name" : col.getAttr(0).getName();
                result.add(col.getString(column));
            }
        } finally {
            col.close();
        }
        return result;
    }
}
