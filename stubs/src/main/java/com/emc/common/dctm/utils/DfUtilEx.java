/*
 * Stand-in for the C6 common library: DFC related helpers: date parsing/formatting with the user's locale,
 * $value(attr) / $repeatingvalue(attr) / $alias(name) substitution, permit names, DFC version.
 */
package com.emc.common.dctm.utils;

import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.impl.VersionFinder;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DfUtilEx {

    public static final DateFormat DATE_FORMAT_ENGLISH = new SimpleDateFormat("MM/dd/yyyy");
    public static final DateFormat DATE_FORMAT_FRENCH = new SimpleDateFormat("dd/MM/yyyy");
    public static final DateFormat DATETIME_FORMAT_ENGLISH = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    public static final DateFormat DATETIME_FORMAT_FRENCH = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    private static final Pattern DOLLAR = Pattern.compile("\\$(value|repeatingvalue)\\(([^()]*)\\)");
    private static final Pattern DOLLAR_VALUE = Pattern.compile("\\$value\\(([^()]*)\\)");
    private static final Pattern DOLLAR_ALIAS = Pattern.compile("\\$alias\\(([^()]*)\\)");
    private static final String[] ISO_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
    /** Type tags of the ids of dm_sysobject and its sub types (sysobject, document, folder, cabinet, docbase and
     *  server configs, policy). */
    private static final List<Integer> SYSOBJECT_TAGS = Arrays.asList(0x08, 0x09, 0x0b, 0x0c, 0x3c, 0x3d, 0x46);

    private DfUtilEx() {
    }

    // ---------------------------------------------------------------- DFC

    public static String getDFCVersion() {
        return VersionFinder.getDFCVersion();
    }

    /** Whether the id is the id of a dm_sysobject (or sub type) object, judged from its type tag. */
    public static boolean isSysObjectId(IDfId id) {
        return id != null && id.isObjectId() && SYSOBJECT_TAGS.contains(id.getTypePart());
    }

    /** "none", "browse", "read", "relate", "version", "write", "delete" (or the number) -> permit level. */
    public static int getPermitFromString(String permit) {
        if (permit == null) {
            return -1;
        }
        String p = permit.trim().toLowerCase(Locale.ENGLISH);
        if (p.startsWith("dm_permit_")) {
            p = p.substring("dm_permit_".length());
        }
        if (p.equals("none")) {
            return IDfACL.DF_PERMIT_NONE;
        } else if (p.equals("browse")) {
            return IDfACL.DF_PERMIT_BROWSE;
        } else if (p.equals("read")) {
            return IDfACL.DF_PERMIT_READ;
        } else if (p.equals("relate")) {
            return IDfACL.DF_PERMIT_RELATE;
        } else if (p.equals("version")) {
            return IDfACL.DF_PERMIT_VERSION;
        } else if (p.equals("write")) {
            return IDfACL.DF_PERMIT_WRITE;
        } else if (p.equals("delete")) {
            return IDfACL.DF_PERMIT_DELETE;
        }
        try {
            return Integer.parseInt(p);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- dates

    public static boolean isValidDateFormat(String format) {
        if (format == null || format.trim().length() == 0) {
            return false;
        }
        try {
            new SimpleDateFormat(format);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Parses a date typed by a user of the locale (the locale's short to full date/time formats, the English or
     * French numeric formats, ISO 8601). A blank or unparseable value gives the null date.
     */
    public static IDfTime getDfTime(String value, Locale locale) {
        Date date = parseDate(value, locale == null ? Locale.getDefault() : locale);
        return date == null ? DfTime.DF_NULLDATE : new DfTime(date);
    }

    static Date parseDate(String value, Locale locale) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String text = value.trim();
        List<DateFormat> formats = new ArrayList<DateFormat>();
        int[] styles = {DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL};
        for (int dateStyle : styles) {
            for (int timeStyle : styles) {
                formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale));
            }
        }
        for (int dateStyle : styles) {
            formats.add(DateFormat.getDateInstance(dateStyle, locale));
        }
        boolean french = "fr".equals(locale.getLanguage());
        formats.add(new SimpleDateFormat(french ? "dd/MM/yyyy HH:mm:ss" : "MM/dd/yyyy HH:mm:ss"));
        formats.add(new SimpleDateFormat(french ? "dd/MM/yyyy HH:mm" : "MM/dd/yyyy HH:mm"));
        formats.add(new SimpleDateFormat(french ? "dd/MM/yyyy" : "MM/dd/yyyy"));
        for (String pattern : ISO_PATTERNS) {
            formats.add(new SimpleDateFormat(pattern));
        }
        for (DateFormat format : formats) {
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    public static String getLocalizedDate(Date date, Locale locale) {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.SHORT, locale).format(date);
    }

    public static String getLocalizedDateTime(Date date, Locale locale) {
        return date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale).format(date);
    }

    /** The time as the locale shows it (with the time of day when displayTime); "" for the null date. */
    public static String getLocalizedDfTime(IDfTime time, boolean displayTime, Locale locale) {
        if (time == null || time.isNullDate() || time.getDate() == null) {
            return "";
        }
        Locale loc = locale == null ? Locale.getDefault() : locale;
        return displayTime ? getLocalizedDateTime(time.getDate(), loc) : getLocalizedDate(time.getDate(), loc);
    }

    // ---------------------------------------------------------------- $value(...)

    /** Names used in the $value(name) tokens of the text, in order, without duplicates. */
    public static List<String> getDollarValueAttributes(String text) {
        List<String> result = new ArrayList<String>();
        if (text != null) {
            Matcher m = DOLLAR_VALUE.matcher(text);
            while (m.find()) {
                String name = m.group(1).trim();
                if (!result.contains(name)) {
                    result.add(name);
                }
            }
        }
        return result;
    }

    /** Puts an empty value in the map for every $value(name) / $repeatingvalue(name) of the text it lacks. */
    @SuppressWarnings("unchecked")
    public static void addEmptyValueForDollarValueAndDollarRepeatingValue(String text, Map<?, ?> values) {
        if (text == null || values == null) {
            return;
        }
        Map<Object, Object> map = (Map<Object, Object>) values;
        Matcher m = DOLLAR.matcher(text);
        while (m.find()) {
            String name = m.group(2).trim();
            if (!map.containsKey(name)) {
                map.put(name, "");
            }
        }
    }

    /** Replaces the tokens whose name is a key of the map (lists are joined with commas); others are kept. */
    public static String replaceDollarValue(String text, Map<String, ?> values, boolean isDql) {
        if (text == null || values == null) {
            return text;
        }
        Map<String, String> resolved = new HashMap<String, String>();
        for (Map.Entry<String, ?> e : values.entrySet()) {
            Object v = e.getValue();
            String s;
            if (v instanceof Collection<?>) {
                StringBuilder sb = new StringBuilder();
                for (Object item : (Collection<?>) v) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(item == null ? "" : item.toString());
                }
                s = sb.toString();
            } else if (v instanceof Object[]) {
                s = Arrays.toString((Object[]) v).replaceAll("^\\[|\\]$", "").replace(", ", ",");
            } else {
                s = v == null ? "" : v.toString();
            }
            resolved.put(e.getKey(), s);
        }
        return replace(text, resolved, null, isDql);
    }

    /** Replaces the tokens naming attributes of the object (repeating values joined with commas); others are kept. */
    public static String replaceDollarValue(String text, IDfTypedObject object, boolean isDql) throws DfException {
        if (text == null || object == null) {
            return text;
        }
        Map<String, String> resolved = new HashMap<String, String>();
        Matcher m = DOLLAR.matcher(text);
        while (m.find()) {
            String name = m.group(2).trim();
            if (!resolved.containsKey(name) && object.hasAttr(name)) {
                if (object.isAttrRepeating(name)) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < object.getValueCount(name); i++) {
                        if (i > 0) {
                            sb.append(',');
                        }
                        sb.append(object.getRepeatingString(name, i));
                    }
                    resolved.put(name, sb.toString());
                } else {
                    resolved.put(name, object.getString(name));
                }
            }
        }
        return replace(text, resolved, null, isDql);
    }

    /** Replaces every remaining token by the given value. */
    public static String replaceDollarValue(String text, String value, boolean isDql) {
        return text == null ? null : replace(text, null, value == null ? "" : value, isDql);
    }

    private static String replace(String text, Map<String, String> values, String all, boolean isDql) {
        Matcher m = DOLLAR.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(2).trim();
            String value = all != null ? all : values.get(name);
            if (value == null) {
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
            } else {
                m.appendReplacement(sb, Matcher.quoteReplacement(isDql ? StringUtil.escapeQuote(value) : value));
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Replaces $alias(name) or $alias(set.name) by the alias value found in the repository's alias sets
     * (dm_alias_set alias_name / alias_value); unknown aliases are kept.
     */
    public static String replaceDollarAlias(String text, IDfSession session, boolean isDql) throws DfException {
        if (text == null || session == null || text.indexOf("$alias(") == -1
                || !DfTypeUtil.isInstalled(session, "dm_alias_set")) {
            return text;
        }
        Matcher m = DOLLAR_ALIAS.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = getAliasValue(session, m.group(1).trim());
            String replacement = value == null ? m.group() : (isDql ? StringUtil.escapeQuote(value) : value);
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String getAliasValue(IDfSession session, String alias) throws DfException {
        String setName = null;
        String name = alias;
        int pos = alias.indexOf('.');
        if (pos != -1) {
            setName = alias.substring(0, pos);
            name = alias.substring(pos + 1);
        }
        IDfQuery query = new DfQuery();
        query.setDQL("select r_object_id from dm_alias_set"
                + (setName == null ? "" : " where object_name = '" + StringUtil.escapeQuote(setName) + "'"));
        List<IDfId> ids = new ArrayList<IDfId>();
        IDfCollection col = null;
        try {
            col = query.execute(session, IDfQuery.DF_READ_QUERY);
            while (col.next()) {
                ids.add(col.getId("r_object_id"));
            }
        } finally {
            if (col != null) {
                col.close();
            }
        }
        for (IDfId id : ids) {
            IDfPersistentObject aliasSet = session.getObject(id);
            for (int i = 0; i < aliasSet.getValueCount("alias_name"); i++) {
                if (name.equals(aliasSet.getRepeatingString("alias_name", i))) {
                    return aliasSet.getRepeatingString("alias_value", i);
                }
            }
        }
        return null;
    }
}
