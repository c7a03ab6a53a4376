/* Stand-in for the D2 core library: internal helper of the D2 stand-in, reading D2 configuration objects (and group
   membership) from the repository through DFC. */
package com.emc.d2.api.config;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.documentset.D2DocumentSetSwitch;
import com.emc.d2.api.config.documentset.ID2DocumentSetSwitch;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class D2ConfigReader {
    private D2ConfigReader() {
    }

    public static String quote(String value) {
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }

    public static boolean isInstalled(IDfSession session, String type) throws DfException {
        return DfTypeUtil.isInstalled(session, type);
    }

    /** The configuration object of the type with this object_name, or null (also when the type is not installed). */
    public static IDfPersistentObject getByName(IDfSession session, String type, String name) throws DfException {
        if (name == null || !isInstalled(session, type)) {
            return null;
        }
        return session.getObjectByQualification(type + " where object_name = " + quote(name));
    }

    /** The first object of a type with a single configuration object (e.g. the D2 options), or null. */
    public static IDfPersistentObject getFirst(IDfSession session, String type) throws DfException {
        if (!isInstalled(session, type)) {
            return null;
        }
        return session.getObjectByQualification(type);
    }

    /** object_name -> r_object_id of all the objects of a type, by name (empty when the type is not installed). */
    public static Map<String, String> getNames(IDfSession session, String type) throws DfException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (isInstalled(session, type)) {
            for (String[] row : select(session, "select r_object_id, object_name from " + type + " order by object_name",
                    "r_object_id", "object_name")) {
                result.put(row[1], row[0]);
            }
        }
        return result;
    }

    public static List<String[]> select(IDfSession session, String dql, String... columns) throws DfException {
        List<String[]> rows = new ArrayList<String[]>();
        IDfQuery query = new DfQuery();
        query.setDQL(dql);
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                String[] row = new String[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = col.getString(columns[i]);
                }
                rows.add(row);
            }
        } finally {
            col.close();
        }
        return rows;
    }

    public static String getString(IDfTypedObject object, String attr) throws DfException {
        return object != null && object.hasAttr(attr) ? object.getString(attr) : null;
    }

    /** A boolean value of an attribute; the default value when the object, the attribute or its value is missing. */
    public static boolean getBoolean(IDfTypedObject object, String attr, boolean defaultValue) throws DfException {
        return isSet(object, attr) ? object.getBoolean(attr) : defaultValue;
    }

    /** Whether the object has a (first) value of the attribute. */
    public static boolean isSet(IDfTypedObject object, String attr) throws DfException {
        return object != null && object.hasAttr(attr) && object.getValueCount(attr) > 0
                && object.getString(attr) != null && object.getString(attr).length() > 0;
    }

    /** All the values of a (repeating) attribute; empty if the object or the attribute is missing. */
    public static List<String> getValues(IDfTypedObject object, String attr) throws DfException {
        List<String> result = new ArrayList<String>();
        if (object != null && object.hasAttr(attr)) {
            int count = object.getValueCount(attr);
            for (int i = 0; i < count; i++) {
                result.add(object.getRepeatingString(attr, i));
            }
        }
        return result;
    }

    public static String valueAt(List<String> values, int i) {
        return i < values.size() && values.get(i) != null ? values.get(i) : "";
    }

    /** The groups the user is a member of, directly or through other groups (DFC keeps i_all_users_names). */
    public static Set<String> getUserGroups(IDfSession session, String userName) throws DfException {
        Set<String> groups = new LinkedHashSet<String>();
        for (String[] row : select(session, "select group_name from dm_group where any i_all_users_names = " + quote(userName),
                "group_name")) {
            groups.add(row[0]);
        }
        return groups;
    }

    /** Whether the user is a member of one of the groups (empty names ignored). */
    public static boolean isUserInAnyGroup(IDfSession session, Collection<String> groups) throws DfException {
        Set<String> userGroups = null;
        for (String group : groups) {
            if (group != null && group.length() > 0) {
                if (userGroups == null) {
                    userGroups = getUserGroups(session, session.getLoginUserName());
                }
                if (userGroups.contains(group)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The named configuration object of a type, served by DFC with its class; C6ObjectNotFoundByNameException if none. */
    public static <T> T getConfig(IDfSession session, String type, String name, Class<T> javaClass) throws DfException {
        IDfPersistentObject object = getByName(session, type, name);
        if (object == null) {
            throw new C6ObjectNotFoundByNameException(session, type, name);
        }
        if (!javaClass.isInstance(object)) {
            throw new DfException("The objects of the type " + type + " are not served with the class " + javaClass.getName()
                    + " (class of the type in the repository data)");
        }
        return javaClass.cast(object);
    }

    /**
     * The names of the configurations of a type that apply to the object (null: to any object) and to the session's user,
     * as the document set switch of the type (the D2 matrix) tells; none without switch.
     */
    public static List<String> findValidConfigNames(IDfSession session, String configType, IDfPersistentObject object)
            throws DfException {
        ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(session, configType, false);
        if (documentSetSwitch == null) {
            return new ArrayList<String>();
        }
        return documentSetSwitch.findValidConfigNames(object, session.getLoginUserName(), null);
    }

    /** The first valid configuration of a type for the object and the session's user (see findValidConfigNames), or null. */
    public static <T> T findValidConfig(IDfSession session, String configType, IDfPersistentObject object, Class<T> javaClass)
            throws DfException {
        for (String name : findValidConfigNames(session, configType, object)) {
            if (getByName(session, configType, name) != null) {
                return getConfig(session, configType, name, javaClass);
            }
        }
        return null;
    }

    /**
     * The label of a configuration object for a locale ("fr_FR", "fr"...), from its parallel repeating label_locale and
     * label_value: the exact locale first, then the same language; null when it has none.
     */
    public static String getLabel(IDfTypedObject object, String locale) throws DfException {
        List<String> locales = getValues(object, "label_locale");
        List<String> labels = getValues(object, "label_value");
        int found = indexOfLocale(locales, locale);
        String label = found < 0 ? "" : valueAt(labels, found);
        return label.length() == 0 ? null : label;
    }

    /** The position of a locale ("fr_FR", "fr"...) in a list of locale names: the exact locale first, then its language; -1. */
    public static int indexOfLocale(List<String> locales, String locale) {
        if (locale == null || locale.length() == 0) {
            return -1;
        }
        for (int i = 0; i < locales.size(); i++) {
            if (locales.get(i) != null && locales.get(i).equalsIgnoreCase(locale)) {
                return i;
            }
        }
        String language = language(locale);
        for (int i = 0; i < locales.size(); i++) {
            if (locales.get(i) != null && language(locales.get(i)).equalsIgnoreCase(language)) {
                return i;
            }
        }
        return -1;
    }

    public static String getLabel(IDfTypedObject object, Locale locale) throws DfException {
        return getLabel(object, locale == null ? null : locale.toString());
    }

    /** The language of a locale name ("fr_FR" -> "fr"). */
    public static String language(String locale) {
        int pos = locale.indexOf('_');
        return pos < 0 ? locale : locale.substring(0, pos);
    }

    /** The XML primary content of a sysobject, or null when it has no content. */
    public static XmlDocument getXmlContent(IDfSysObject object) throws DfException {
        if (object == null || object.getContentsId() == null || object.getContentsId().isNull()) {
            return null;
        }
        try {
            return XmlUtil.loadFromInputStream(object.getContent());
        } catch (IOException e) {
            throw new DfException("Cannot read the content of " + object.getObjectName() + ": " + e.getMessage(), e);
        } catch (org.xml.sax.SAXException e) {
            throw new DfException("The content of " + object.getObjectName() + " is not XML: " + e.getMessage(), e);
        }
    }

    /** The named configuration of a type served with its class, or null when there is none. */
    public static <T> T getConfigOrNull(IDfSession session, String type, String name, Class<T> javaClass)
            throws DfException {
        return name == null || name.length() == 0 || getByName(session, type, name) == null ? null
                : getConfig(session, type, name, javaClass);
    }

    /** The names of the valid configurations of a type for the object (see findValidConfigNames) that exist. */
    public static List<String> findExistingValidConfigNames(IDfSession session, String configType,
            IDfPersistentObject object) throws DfException {
        List<String> result = new ArrayList<String>();
        for (String name : findValidConfigNames(session, configType, object)) {
            if (getByName(session, configType, name) != null) {
                result.add(name);
            }
        }
        return result;
    }

    /** Whether a string value of a boolean field is true (true, T, 1). */
    public static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value) || "T".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** Whether the object matches a DQL condition on its type (an empty condition: always). */
    public static boolean matches(IDfPersistentObject object, String condition) throws DfException {
        if (condition == null || condition.trim().length() == 0) {
            return true;
        }
        return !object.getSession().getIdByQualification(object.getType().getName() + " (all) where r_object_id = "
                + quote(object.getObjectId().getId()) + " and (" + condition.trim() + ")").isNull();
    }

    /** An int value of an attribute; the default value when missing, empty or not a number. */
    public static int getInt(IDfTypedObject object, String attr, int defaultValue) throws DfException {
        String value = getString(object, attr);
        try {
            return value == null || value.trim().length() == 0 ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The text for a locale of a localized text "en:Text¬fr:Texte" (the exact locale, else its language, else the
     * entry without locale or the first one); a text without locale prefixes is returned as it is.
     */
    public static String localized(String text, Locale locale) {
        if (text == null || text.indexOf('\u00ac') < 0 && !text.matches("^[a-zA-Z]{2}(_[a-zA-Z]{2})?:.*")) {
            return text;
        }
        List<String> locales = new ArrayList<String>();
        List<String> texts = new ArrayList<String>();
        String plain = null;
        for (String entry : text.split("\u00ac", -1)) {
            int colon = entry.indexOf(':');
            if (colon > 0 && entry.substring(0, colon).matches("[a-zA-Z]{2}(_[a-zA-Z]{2})?")) {
                locales.add(entry.substring(0, colon));
                texts.add(entry.substring(colon + 1));
            } else if (plain == null) {
                plain = entry;
            }
        }
        int found = indexOfLocale(locales, locale == null ? null : locale.toString());
        if (found >= 0) {
            return texts.get(found);
        }
        return plain != null ? plain : texts.isEmpty() ? "" : texts.get(0);
    }

    /** The text for the locale of a localized text "en:Text¬fr:Texte" (the exact locale, else its language); a text
        without locale prefixes is returned as it is; null when the text has no entry for the locale. */
    public static String localizedOrNull(String text, String locale) {
        if (text == null || text.indexOf('\u00ac') < 0 && !text.matches("^[a-zA-Z]{2}(_[a-zA-Z]{2})?:.*")) {
            return text;
        }
        List<String> locales = new ArrayList<String>();
        List<String> texts = new ArrayList<String>();
        for (String entry : text.split("\u00ac", -1)) {
            int colon = entry.indexOf(':');
            if (colon > 0 && entry.substring(0, colon).matches("[a-zA-Z]{2}(_[a-zA-Z]{2})?")) {
                locales.add(entry.substring(0, colon));
                texts.add(entry.substring(colon + 1));
            }
        }
        int found = indexOfLocale(locales, locale);
        return found < 0 ? null : texts.get(found);
    }

    /** Replaces all the values of a repeating attribute. */
    public static void setValues(IDfTypedObject object, String attr, List<String> values) throws DfException {
        object.removeAll(attr);
        for (String value : values) {
            object.appendString(attr, value == null ? "" : value);
        }
    }

    /** Sets the value at a position of a repeating attribute, adding empty values before it when it has fewer. */
    public static void setValueAt(IDfTypedObject object, String attr, int index, String value) throws DfException {
        while (object.getValueCount(attr) <= index) {
            object.appendString(attr, "");
        }
        object.setRepeatingString(attr, index, value == null ? "" : value);
    }

    /** The parts of a list written with "¬" between its items (empty: none). */
    public static List<String> splitList(String text) {
        List<String> result = new ArrayList<String>();
        if (text != null && text.length() > 0) {
            for (String item : text.split("\u00ac", -1)) {
                result.add(item);
            }
        }
        return result;
    }

    /** A list written with "¬" between its items. */
    public static String joinList(List<String> items) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            result.append(i > 0 ? "\u00ac" : "").append(items.get(i) == null ? "" : items.get(i));
        }
        return result.toString();
    }

    /** Gives the object the ACL (its acl_name and acl_domain, the owner of the ACL); null leaves its ACL as it is. */
    public static void setACL(IDfTypedObject object, IDfTypedObject acl) throws DfException {
        if (acl != null) {
            object.setString("acl_name", acl.getString("object_name"));
            object.setString("acl_domain", acl.getString("owner_name"));
        }
    }
}
