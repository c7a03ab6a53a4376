/* Stand-in for DFC (Documentum Foundation Classes), internal: the value assistance of the attributes of a type (or of an
   object: its values fill the dependencies of a query value assistance), from the data dictionary, and the validation of
   an object's values (required attributes, string lengths). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DfValidator implements IDfValidator {
    private static final Pattern VALUE = Pattern.compile("\\$value\\(\\s*([A-Za-z0-9_]+)\\s*\\)");

    private final DfSession m_session;
    private final DfTypeDef m_type;
    private final DfTypedObject m_object;
    private final String m_policyId;
    private final String m_state;

    DfValidator(DfSession session, DfTypeDef type, DfTypedObject object, String policyId, String state) {
        m_session = session;
        m_type = type;
        m_object = object;
        m_policyId = policyId;
        m_state = state;
    }

    private DfObjectData entry(String attrName) {
        return DfDataDictionary.find(m_session.repository(), m_type, attrName, m_policyId, m_state);
    }

    private String objectValue(String attr) throws DfException {
        return m_object != null && m_object.hasAttr(attr) ? m_object.getString(attr) : "";
    }

    /** The attributes the value assistance of the attribute depends on, with the object's values; null when none. */
    public IDfProperties getValueAssistanceDependencies(String attrName) throws DfException {
        DfObjectData entry = entry(attrName);
        List<String> names = entry == null ? new ArrayList<String>() : entry.strings("value_assist_dependencies");
        if (names.isEmpty()) {
            return null;
        }
        DfProperties result = new DfProperties();
        for (String name : names) {
            result.putString(name, objectValue(name));
        }
        return result;
    }

    /**
     * Checks the values (those given in attrValues, else the object's) against the data dictionary and the types: a
     * required attribute (is_required) must have a non-empty value, a string value must fit the attribute's length. Raises
     * a DfException naming the failures (only the first one when stopAtFirstError).
     */
    public void validateAll(IDfProperties attrValues, boolean stopAtFirstError) throws DfException {
        List<String> failures = new ArrayList<String>();
        for (DfAttrDef attr : m_type.allAttrs()) {
            String name = attr.getName();
            List<String> values = new ArrayList<String>();
            if (attrValues instanceof DfProperties && ((DfProperties) attrValues).containsProperty(name)) {
                values.add(((DfProperties) attrValues).getString(name));
            } else if (m_object != null && m_object.hasAttr(name)) {
                int count = attr.isRepeating() ? m_object.getValueCount(name) : 1;
                for (int i = 0; i < count; i++) {
                    values.add(m_object.getRepeatingString(name, i));
                }
            } else {
                continue;
            }
            DfObjectData entry = entry(name);
            boolean empty = true;
            for (String v : values) {
                empty &= v == null || v.isEmpty() || v.equals("nulldate") || v.equals(com.seldevia.fc.common.DfId.DF_NULLID_STR);
                if (attr.getDataType() == IDfAttr.DF_STRING && attr.getLength() > 0 && v != null
                    && v.length() > attr.getLength()) {
                    failures.add("The value of " + name + " is longer than " + attr.getLength() + " characters");
                }
            }
            if (entry != null && entry.bool("is_required") && empty) {
                String label = entry.string("label_text").isEmpty() ? name : entry.string("label_text");
                failures.add("A value is required for " + label);
            }
            if (stopAtFirstError && !failures.isEmpty()) {
                break;
            }
        }
        if (!failures.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String f : stopAtFirstError ? failures.subList(0, 1) : failures) {
                sb.append(sb.length() == 0 ? "" : "; ").append(f);
            }
            throw new DfException("DM_VAL_E_VALIDATION_FAILED", sb.toString(), null, null);
        }
    }

    /** The proposed values: a fixed list, or the rows of the query (1st column actual value, 2nd column label). */
    public IDfValueAssistance getValueAssistance(String attrName, IDfProperties dependentValues) throws DfException {
        DfObjectData entry = entry(attrName);
        List<String> actual = new ArrayList<String>();
        List<String> display = new ArrayList<String>();
        if (entry != null && !entry.string("value_assist_query").trim().isEmpty()) {
            Matcher m = VALUE.matcher(entry.string("value_assist_query"));
            StringBuffer dql = new StringBuffer();
            while (m.find()) {
                String name = m.group(1);
                String value = dependentValues instanceof DfProperties && ((DfProperties) dependentValues)
                    .containsProperty(name) ? ((DfProperties) dependentValues).getString(name) : objectValue(name);
                m.appendReplacement(dql, Matcher.quoteReplacement(value.replace("'", "''")));
            }
            m.appendTail(dql);
            DfCollection col = m_session.query(dql.toString());
            try {
                while (col.next()) {
                    String value = col.getString(col.getAttr(0).getName());
                    actual.add(value);
                    display.add(col.getAttrCount() > 1 ? col.getString(col.getAttr(1).getName()) : value);
                }
            } finally {
                col.close();
            }
        } else if (entry != null) {
            actual.addAll(entry.strings("value_assist_actual"));
            List<String> labels = entry.strings("value_assist_display");
            for (int i = 0; i < actual.size(); i++) {
                display.add(i < labels.size() && !labels.get(i).isEmpty() ? labels.get(i) : actual.get(i));
            }
        }
        return new DfValueAssistance(actual, display);
    }
}
