/* Stand-in for the D2 core library: a D2 dictionary, the class DFC serves the d2_dictionary objects with (class= of
   the type in the repository data). The values it gives out are saved with it; imports save at once. */
package com.emc.d2.api.config.dictionary;

import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.D2DataFile;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class D2Dictionary extends D2ModuleConfig implements ID2Dictionary {
    private static final Set<String> LANGUAGES = new HashSet<String>(Arrays.asList(Locale.getISOLanguages()));
    private static final String LABEL_LOCALE = "label_locale";
    private static final String LABEL_VALUE = "label_value";

    /** The values given out by getValueByName, saved with the dictionary. */
    private final List<D2DictionaryValue> m_values = new ArrayList<D2DictionaryValue>();
    /** The highest order_no of the values (-1: not read yet). */
    private int m_maxOrder = -1;
    private boolean m_audit = true;

    /** The named dictionary of the session's repository; C6ObjectNotFoundByNameException if there is none (the
     *  dictionary import creates the dictionary on that exception). */
    public static ID2Dictionary getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_DICTIONARY, name, ID2Dictionary.class);
    }

    /** A new dictionary of that name (not saved; saving it fails when the name is taken). */
    public static ID2Dictionary newObject(IDfSession session, String name) throws DfException {
        IDfPersistentObject object = session.newObject(D2_DICTIONARY);
        if (!(object instanceof D2Dictionary)) {
            throw new DfException("The objects of the type " + D2_DICTIONARY + " are not served with the class "
                    + D2Dictionary.class.getName() + " (class of the type in the repository data)");
        }
        D2Dictionary dictionary = (D2Dictionary) object;
        dictionary.setObjectName(name);
        return dictionary;
    }

    /** Whether the text is a locale name (a language code, with a country: en, fr_FR). */
    public static boolean isLocale(String text) {
        if (text == null || !text.matches("[a-z]{2,3}(_[A-Z]{2})?")) {
            return false;
        }
        return LANGUAGES.contains(D2ConfigReader.language(text));
    }

    private List<String> values(String attr) throws DfException {
        return D2ConfigReader.getValues(this, attr);
    }

    public int getAliasCount() throws DfException {
        return values(ALIAS_NAME).size();
    }

    public String getAliasName(int index) throws DfException {
        return values(ALIAS_NAME).get(index);
    }

    public int getLocaleCount() throws DfException {
        return values(LOCALE_NAME).size();
    }

    public String getLocaleName(int index) throws DfException {
        return values(LOCALE_NAME).get(index);
    }

    public String getLabelValue(Locale locale) throws DfException {
        return D2ConfigReader.getLabel(this, locale);
    }

    public boolean isManualOrder() throws DfException {
        return D2ConfigReader.getBoolean(this, MANUAL_ORDER, false);
    }

    public void setManualOrder(boolean manualOrder) throws DfException {
        setBoolean(MANUAL_ORDER, manualOrder);
    }

    public String getSearchGroup() throws DfException {
        return D2ConfigReader.getString(this, SEARCH_GROUP);
    }

    public String getSecurityGroup() throws DfException {
        return D2ConfigReader.getString(this, SECURITY_GROUP);
    }

    public void setSecurityGroup(String group) throws DfException {
        setString(SECURITY_GROUP, group == null ? "" : group);
    }

    public boolean isVersioned() throws DfException {
        return D2ConfigReader.getBoolean(this, IS_VERSIONED, false);
    }

    public void setVersioned(boolean versioned) throws DfException {
        setBoolean(IS_VERSIONED, versioned);
    }

    public boolean isDql() throws DfException {
        return D2ConfigReader.isSet(this, DQL);
    }

    public void setAudit(boolean audit) {
        m_audit = audit;
    }

    public void setLabelValues(List<String> locales, List<String> labels) throws DfException {
        List<String> labelLocales = new ArrayList<String>();
        List<String> labelValues = new ArrayList<String>();
        for (int i = 0; i < locales.size(); i++) {
            if (i < labels.size() && labels.get(i) != null) {
                labelLocales.add(locales.get(i));
                labelValues.add(labels.get(i));
            }
        }
        D2ConfigReader.setValues(this, LABEL_LOCALE, labelLocales);
        D2ConfigReader.setValues(this, LABEL_VALUE, labelValues);
    }

    public IDfCollection getCollectionValues() throws DfException {
        return queryValues("r_object_id, object_name, is_enabled");
    }

    public IDfCollection getCollectionValuesEx() throws DfException {
        return queryValues("r_object_id, object_name, is_enabled, alias_value, locale_value");
    }

    private IDfCollection queryValues(String columns) throws DfException {
        IDfQuery query = new DfQuery();
        query.setDQL("select " + columns + " from " + D2_DICTIONARY_VALUE + " where " + DICTIONARY_NAME + " = "
                + D2ConfigReader.quote(getObjectName()) + " order by " + (isManualOrder() ? ORDER_NO + ", " : "")
                + "object_name");
        return query.execute(getSession(), IDfQuery.DF_READ_QUERY);
    }

    public int getValueCount() throws DfException {
        if (isDql()) {
            return D2DictionaryCache.getCacheValues(getSession(), getObjectName(), null, null).values().size();
        }
        return D2ConfigReader.select(getSession(), "select r_object_id from " + D2_DICTIONARY_VALUE + " where "
                + DICTIONARY_NAME + " = " + D2ConfigReader.quote(getObjectName()), "r_object_id").size();
    }

    /** The value of that name; null if the dictionary has none. */
    public ID2DictionaryValue getValueByName(String name) throws DfException {
        return getValueByName(name, false);
    }

    public ID2DictionaryValue getValueByName(String name, boolean create) throws DfException {
        if (name == null) {
            return null;
        }
        for (D2DictionaryValue value : m_values) {
            if (!value.isDeleted() && name.equals(value.getObjectName())) {
                return value;
            }
        }
        IDfPersistentObject object = getSession().getObjectByQualification(D2_DICTIONARY_VALUE + " where "
                + DICTIONARY_NAME + " = " + D2ConfigReader.quote(getObjectName()) + " and object_name = "
                + D2ConfigReader.quote(name));
        D2DictionaryValue value;
        if (object instanceof D2DictionaryValue) {
            value = (D2DictionaryValue) object;
        } else if (!create) {
            return null;
        } else {
            value = newValue(name);
        }
        value.setDictionary(this);
        m_values.add(value);
        return value;
    }

    /** A new enabled value after the others, with the ACL of the dictionary. */
    private D2DictionaryValue newValue(String name) throws DfException {
        IDfPersistentObject object = getSession().newObject(D2_DICTIONARY_VALUE);
        if (!(object instanceof D2DictionaryValue)) {
            throw new DfException("The objects of the type " + D2_DICTIONARY_VALUE + " are not served with the class "
                    + D2DictionaryValue.class.getName() + " (class of the type in the repository data)");
        }
        D2DictionaryValue value = (D2DictionaryValue) object;
        value.setObjectName(name);
        value.setString(DICTIONARY_NAME, getObjectName());
        value.setBoolean(IS_ENABLED, true);
        if (m_maxOrder < 0) {
            m_maxOrder = 0;
            for (String[] row : D2ConfigReader.select(getSession(), "select " + ORDER_NO + " from " + D2_DICTIONARY_VALUE
                    + " where " + DICTIONARY_NAME + " = " + D2ConfigReader.quote(getObjectName()), ORDER_NO)) {
                m_maxOrder = Math.max(m_maxOrder, parseInt(row[0]));
            }
        }
        value.setInt(ORDER_NO, ++m_maxOrder);
        if (D2ConfigReader.isSet(this, "acl_name")) {
            value.setString("acl_name", getACLName());
            value.setString("acl_domain", getACLDomain());
        }
        return value;
    }

    private static int parseInt(String text) {
        try {
            return text == null || text.trim().length() == 0 ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The position of an alias (else locale) of the dictionary, added to it when it lacks it. */
    int addColumn(boolean alias, String name) throws DfException {
        String attr = alias ? ALIAS_NAME : LOCALE_NAME;
        int index = values(attr).indexOf(name);
        if (index < 0) {
            index = getValueCount(attr);
            appendString(attr, name);
        }
        return index;
    }

    @Override
    public void save() throws DfException {
        if (isNew() && D2ConfigReader.getByName(getSession(), D2_DICTIONARY, getObjectName()) != null) {
            throw new DfException("A dictionary named " + getObjectName() + " already exists");
        }
        super.save();
        for (D2DictionaryValue value : m_values) {
            if (value.isDeleted()) {
                continue;
            }
            if (!getObjectName().equals(value.getString(DICTIONARY_NAME))) {
                value.setString(DICTIONARY_NAME, getObjectName());
            }
            if (value.isNew() || value.isDirty()) {
                value.save();
            }
        }
        m_values.clear();
        m_maxOrder = -1;
        D2DictionaryCache.refreshCache(getSession(), getObjectName());
    }

    public XmlNode getXmlExport() throws DfException {
        XmlNode root = new XmlNode("dictionary");
        root.setAttribute("object_name", getObjectName());
        root.setAttribute(MANUAL_ORDER, isManualOrder());
        root.setAttribute("aliases", D2ConfigReader.joinList(values(ALIAS_NAME)));
        root.setAttribute("locales", D2ConfigReader.joinList(values(LOCALE_NAME)));
        List<String> labelLocales = values(LABEL_LOCALE);
        List<String> labelValues = values(LABEL_VALUE);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < labelLocales.size(); i++) {
            labels.add(labelLocales.get(i) + ":" + D2ConfigReader.valueAt(labelValues, i));
        }
        root.setAttribute("labels", D2ConfigReader.joinList(labels));
        for (String attr : new String[] { "title", DQL, SEARCH_GROUP, SECURITY_GROUP }) {
            String value = D2ConfigReader.getString(this, attr);
            if (value != null && value.length() > 0) {
                root.setAttribute(attr, value);
            }
        }
        root.setAttribute(IS_VERSIONED, isVersioned());
        if (!isDql()) {
            int aliasCount = getAliasCount();
            int localeCount = getLocaleCount();
            IDfCollection col = getCollectionValuesEx();
            try {
                while (col.next()) {
                    XmlNode value = root.appendChildNode("value");
                    value.setAttribute("object_name", col.getString("object_name"));
                    value.setAttribute(IS_ENABLED, isEnabled(col));
                    List<String> aliasValues = D2ConfigReader.getValues(col, ALIAS_VALUE);
                    for (int i = 0; i < aliasCount; i++) {
                        value.appendChildNode("alias").setAttribute("value", D2ConfigReader.valueAt(aliasValues, i));
                    }
                    List<String> localeValues = D2ConfigReader.getValues(col, LOCALE_VALUE);
                    for (int i = 0; i < localeCount; i++) {
                        value.appendChildNode("locale").setAttribute("value", D2ConfigReader.valueAt(localeValues, i));
                    }
                }
            } finally {
                col.close();
            }
        }
        return root;
    }

    private static boolean isEnabled(IDfCollection col) throws DfException {
        return !col.hasAttr(IS_ENABLED) || col.getValueCount(IS_ENABLED) == 0 || col.getBoolean(IS_ENABLED);
    }

    /** The table of the values: header object_name, is_enabled, aliases, locales; a row per value. */
    private List<List<String>> getTable() throws DfException {
        List<String> aliases = values(ALIAS_NAME);
        List<String> locales = values(LOCALE_NAME);
        List<List<String>> rows = new ArrayList<List<String>>();
        List<String> header = new ArrayList<String>(Arrays.asList("object_name", IS_ENABLED));
        header.addAll(aliases);
        header.addAll(locales);
        rows.add(header);
        if (isDql()) {
            List<String> columns = new ArrayList<String>(aliases);
            columns.addAll(locales);
            List<D2DictionaryInfoMap> labels = new ArrayList<D2DictionaryInfoMap>();
            for (String column : columns) {
                labels.add(D2DictionaryCache.getCacheValues(getSession(), getObjectName(), column, null));
            }
            for (D2DictionaryInfoValue value : D2DictionaryCache.getCacheValues(getSession(), getObjectName(), null, null)
                    .values()) {
                List<String> row = new ArrayList<String>(Arrays.asList(value.getName(), String.valueOf(value.isEnabled())));
                for (D2DictionaryInfoMap map : labels) {
                    row.add(map.getLabel(value.getName()));
                }
                rows.add(row);
            }
            return rows;
        }
        IDfCollection col = getCollectionValuesEx();
        try {
            while (col.next()) {
                List<String> row = new ArrayList<String>(Arrays.asList(col.getString("object_name"),
                        String.valueOf(isEnabled(col))));
                List<String> aliasValues = D2ConfigReader.getValues(col, ALIAS_VALUE);
                for (int i = 0; i < aliases.size(); i++) {
                    row.add(D2ConfigReader.valueAt(aliasValues, i));
                }
                List<String> localeValues = D2ConfigReader.getValues(col, LOCALE_VALUE);
                for (int i = 0; i < locales.size(); i++) {
                    row.add(D2ConfigReader.valueAt(localeValues, i));
                }
                rows.add(row);
            }
        } finally {
            col.close();
        }
        return rows;
    }

    public File exportXml() throws DfException {
        return D2DataFile.writeXml(getXmlExport());
    }

    public File exportCsv(char separator) throws DfException {
        return D2DataFile.writeCsv(getTable(), separator);
    }

    public File exportExcel() throws DfException {
        return D2DataFile.writeExcel(getTable(), getObjectName());
    }

    public void importXmlData(XmlNode data, boolean valuesOnly, boolean overwrite, boolean removeMissing)
            throws DfException {
        D2DictionaryXmlParser parser = new D2DictionaryXmlParser(new XmlDocument(data));
        if (!valuesOnly) {
            setManualOrder(parser.isManualOrder());
            Map<String, String> labels = parser.getLabels();
            if (!labels.isEmpty()) {
                setLabelValues(new ArrayList<String>(labels.keySet()), new ArrayList<String>(labels.values()));
            }
            if (parser.hasAttribute("title")) {
                setTitle(parser.getAttribute("title"));
            }
            for (String attr : new String[] { DQL, SEARCH_GROUP, SECURITY_GROUP }) {
                if (parser.hasAttribute(attr)) {
                    setString(attr, parser.getAttribute(attr));
                }
            }
            if (parser.hasAttribute(IS_VERSIONED)) {
                setVersioned(D2ConfigReader.isTrue(parser.getAttribute(IS_VERSIONED)));
            }
        }
        List<Integer> aliasIndexes = new ArrayList<Integer>();
        for (XmlNode alias : parser.getAliasNodes()) {
            aliasIndexes.add(addColumn(true, alias.getStringAttribute("name", "")));
        }
        List<Integer> localeIndexes = new ArrayList<Integer>();
        for (XmlNode locale : parser.getLocalesNodes()) {
            localeIndexes.add(addColumn(false, locale.getStringAttribute("name", "")));
        }
        Set<String> names = new HashSet<String>();
        for (XmlNode node : parser.getValuesNodes()) {
            D2DictionaryValue value = importValue(node.getStringAttribute("object_name", "").trim(), names, overwrite);
            if (value == null) {
                continue;
            }
            value.setEnabled(node.getBooleanAttribute(IS_ENABLED, true));
            int alias = 0;
            int locale = 0;
            for (XmlNode child : node.getChildNodes()) {
                if ("alias".equals(child.getName()) && alias < aliasIndexes.size()) {
                    value.setLabel(true, aliasIndexes.get(alias++), child.getStringAttribute("value", ""));
                } else if ("locale".equals(child.getName()) && locale < localeIndexes.size()) {
                    value.setLabel(false, localeIndexes.get(locale++), child.getStringAttribute("value", ""));
                }
            }
        }
        finishImport(names, removeMissing, "xml");
    }

    /** Imports a table (see ID2Dictionary): the first row is the header. */
    private void importTable(List<List<String>> rows, boolean overwrite, boolean removeMissing, String source)
            throws DfException {
        List<String> header = rows.isEmpty() ? new ArrayList<String>() : rows.get(0);
        if (!"object_name".equalsIgnoreCase(D2DataFile.cell(header, 0))) {
            // not a table of values (e.g. any other file): nothing of the dictionary is changed
            throw new DfException("The file is not a table of the values of the dictionary " + getObjectName()
                    + ": its header row does not start with object_name");
        }
        int[] indexes = new int[header.size()];
        boolean[] isAlias = new boolean[header.size()];
        for (int c = 2; c < header.size(); c++) {
            String name = D2DataFile.cell(header, c);
            if (name.length() == 0) {
                indexes[c] = -1;
            } else {
                isAlias[c] = !values(LOCALE_NAME).contains(name)
                        && (values(ALIAS_NAME).contains(name) || !isLocale(name));
                indexes[c] = addColumn(isAlias[c], name);
            }
        }
        Set<String> names = new HashSet<String>();
        for (int r = 1; r < rows.size(); r++) {
            List<String> row = rows.get(r);
            D2DictionaryValue value = importValue(D2DataFile.cell(row, 0), names, overwrite);
            if (value == null) {
                continue;
            }
            value.setEnabled(!D2DataFile.isFalse(D2DataFile.cell(row, 1)));
            for (int c = 2; c < header.size(); c++) {
                if (indexes[c] >= 0) {
                    value.setLabel(isAlias[c], indexes[c], D2DataFile.cell(row, c));
                }
            }
        }
        finishImport(names, removeMissing, source);
    }

    /** The value of an imported row (null: skipped: no name, or existing and not overwritten); in the data's order. */
    private D2DictionaryValue importValue(String name, Set<String> names, boolean overwrite) throws DfException {
        if (name.length() == 0 || !names.add(name)) {
            return null;
        }
        D2DictionaryValue value = (D2DictionaryValue) getValueByName(name, false);
        if (value != null && !overwrite) {
            return null;
        }
        if (value == null) {
            value = (D2DictionaryValue) getValueByName(name, true);
        }
        if (isManualOrder()) {
            value.setInt(ORDER_NO, names.size());
        }
        return value;
    }

    private void finishImport(Set<String> names, boolean removeMissing, String source) throws DfException {
        if (removeMissing) {
            for (String[] row : D2ConfigReader.select(getSession(), "select r_object_id, object_name from "
                    + D2_DICTIONARY_VALUE + " where " + DICTIONARY_NAME + " = " + D2ConfigReader.quote(getObjectName()),
                    "r_object_id", "object_name")) {
                if (!names.contains(row[1])) {
                    getSession().getObject(new DfId(row[0])).destroy();
                }
            }
        }
        save();
        if (m_audit) {
            DfAuditTrailEx.create(this, "d2_dictionary_import", source, String.valueOf(names.size()), null, null, null,
                    null);
        }
    }

    public void importXml(File file, boolean valuesOnly, boolean overwrite) throws DfException {
        importXmlData(D2DataFile.readXml(file), valuesOnly, overwrite, false);
    }

    public void importCsv(File file, char separator, boolean overwrite) throws DfException {
        importTable(D2DataFile.readCsv(file, separator), overwrite, false, "csv");
    }

    public void importExcel(File file, boolean overwrite) throws DfException {
        importTable(D2DataFile.readExcel(file), overwrite, false, "excel");
    }

    public void importFile(File file, char separator, boolean overwrite, boolean removeMissing) throws DfException {
        switch (D2DataFile.getKind(file)) {
            case EXCEL:
                importTable(D2DataFile.readExcel(file), overwrite, removeMissing, "excel");
                break;
            case XML:
                importXmlData(D2DataFile.readXml(file), true, overwrite, removeMissing);
                break;
            default:
                importTable(D2DataFile.readCsv(file, separator), overwrite, removeMissing, "csv");
                break;
        }
    }
}
