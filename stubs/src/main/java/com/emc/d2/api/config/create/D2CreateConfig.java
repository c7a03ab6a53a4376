/* Stand-in for the D2 core library: the class DFC serves the d2_create_config objects with; the configurations valid
   in a context are those the creation switch (the D2 matrix, d2_documentset_switch named d2_create_config) gives for
   the location and the user, restricted to the creation mode. */
package com.emc.d2.api.config.create;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class D2CreateConfig extends D2ModuleConfig implements ID2CreateConfig {
    /** The named configuration; C6ObjectNotFoundByNameException if there is none. */
    public static ID2CreateConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_CREATE_CONFIG, name, ID2CreateConfig.class);
    }

    /**
     * The configurations of the mode (null: any) valid for the location (ids - String or IDfId - from the top: the
     * deepest one that has some).
     */
    public static List<ID2CreateConfig> findValidConfigs(IDfSession session, String mode, List<?> locationPathIds)
            throws DfException {
        return findValid(session, D2_CREATE_CONFIG, ID2CreateConfig.class, mode, locationPathIds);
    }

    /** The configurations of the mode (null: any) the user may use whatever the location. */
    public static List<ID2CreateConfig> findValidConfigs(IDfSession session, String mode) throws DfException {
        return findValid(session, D2_CREATE_CONFIG, ID2CreateConfig.class, mode, null, null);
    }

    protected static <T> List<T> findValid(IDfSession session, String type, Class<T> javaClass, String mode,
            List<?> locationPathIds) throws DfException {
        List<String> ids = new ArrayList<String>();
        if (locationPathIds != null) {
            for (Object id : locationPathIds) {
                ids.add(id == null ? null : id instanceof IDfId ? ((IDfId) id).getId() : id.toString());
            }
        }
        Collections.reverse(ids);
        for (String id : ids) {
            if (id != null && DfId.isObjectId(id) && !new DfId(id).isNull()) {
                IDfPersistentObject object = session.getObject(new DfId(id));
                List<T> result = findValid(session, type, javaClass, mode, object, null);
                if (!result.isEmpty()) {
                    return result;
                }
            }
        }
        return new ArrayList<T>();
    }

    /** The configurations of the type and mode valid for the object (null: any) and the user (names: given, else the switch's). */
    protected static <T> List<T> findValid(IDfSession session, String type, Class<T> javaClass, String mode,
            IDfPersistentObject object, List<String> names) throws DfException {
        List<T> result = new ArrayList<T>();
        for (String name : names != null ? names : D2ConfigReader.findValidConfigNames(session, type, object)) {
            IDfPersistentObject config = D2ConfigReader.getByName(session, type, name);
            if (config == null) {
                continue;
            }
            List<String> modes = D2ConfigReader.getValues(config, CREATION_MODE);
            modes.remove("");
            if (mode == null || modes.isEmpty() || modes.contains(mode)) {
                result.add(D2ConfigReader.getConfig(session, type, name, javaClass));
            }
        }
        return result;
    }

    public String getLabelValue(Locale locale) throws DfException {
        return D2ConfigReader.getLabel(this, locale);
    }

    public String getConditionGroupName() throws DfException {
        return D2ConfigReader.getString(this, CONDITION_GROUP);
    }

    public int getDictionaryCount() throws DfException {
        return D2ConfigReader.getValues(this, DICTIONARY_NAME).size();
    }

    public String getDictionaryName(int index) throws DfException {
        return D2ConfigReader.getValues(this, DICTIONARY_NAME).get(index);
    }

    public String getAttrName(int index) throws DfException {
        return D2ConfigReader.valueAt(D2ConfigReader.getValues(this, ATTR_NAME), index);
    }

    public Set<D2CreateValueConfig> getValues() throws DfException {
        int levels = getDictionaryCount();
        List<String> rows = D2ConfigReader.getValues(this, VALUE_DICTIONARY_VALUES);
        String[] fieldNames = { VALUE_TYPE_NAME, VALUE_PROPERTY_CONFIG, VALUE_O2_CONFIG, VALUE_START_VERSION,
            VALUE_ATTR_INHERITANCE, VALUE_LIFECYCLE, VALUE_DEFAULT_VALUE, VALUE_WORKFLOW };
        List<List<String>> fields = new ArrayList<List<String>>();
        for (String fieldName : fieldNames) {
            fields.add(D2ConfigReader.getValues(this, fieldName));
        }
        Set<D2CreateValueConfig> result = new LinkedHashSet<D2CreateValueConfig>();
        for (int i = 0; i < rows.size(); i++) {
            List<String> values = new ArrayList<String>(StringUtil.split(rows.get(i), "\u00ac"));
            while (values.size() < levels) {
                values.add("");
            }
            String[] row = new String[fieldNames.length];
            for (int f = 0; f < row.length; f++) {
                row[f] = D2ConfigReader.valueAt(fields.get(f), i);
            }
            result.add(new D2CreateValueConfig(values.subList(0, Math.max(levels, 0)), row));
        }
        return result;
    }

    public D2CreateValueConfig getCreateValueConfig(List<String> dictionaryValues) throws DfException {
        for (D2CreateValueConfig row : getValues()) {
            List<String> values = row.getDictionaryValues();
            boolean matches = dictionaryValues != null && dictionaryValues.size() == values.size();
            for (int i = 0; matches && i < values.size(); i++) {
                String input = dictionaryValues.get(i) == null ? "" : dictionaryValues.get(i);
                matches = values.get(i).length() == 0 || values.get(i).equals(input);
            }
            if (matches) {
                return row;
            }
        }
        return null;
    }

    public boolean isSkipEditContent() throws DfException {
        return D2ConfigReader.getBoolean(this, SKIP_EDIT_CONTENT, false);
    }

    public boolean isInheritanceHidden() throws DfException {
        return D2ConfigReader.getBoolean(this, INHERITANCE_HIDDEN, false);
    }

    public boolean isInheritanceProperties() throws DfException {
        return D2ConfigReader.getBoolean(this, INHERITANCE_PROPERTIES, false);
    }

    public boolean isInheritanceContent() throws DfException {
        return D2ConfigReader.getBoolean(this, INHERITANCE_CONTENT, false);
    }

    public boolean isInheritanceVd() throws DfException {
        return D2ConfigReader.getBoolean(this, INHERITANCE_VD, false);
    }
}
