/* Stand-in for the D2 core library: reads the attribute values of a properties XML (an import or an extraction of the
   properties of a document). Each element of the root gives one attribute: its name is the element's "name" attribute
   (else its "id" attribute, else the element name); its value the "value" attribute, else the <value> children (a
   repeating value, joined by U+00AC), else the element's text; a "format" attribute (a date pattern) is answered as
   "<name>.format". An element with neither name attribute nor value but with children groups attributes. */
package com.emc.d2.api.utils;

import com.emc.common.java.xml.XmlNode;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class D2PropertyUtil {
    public static final String REPEATING_SEPARATOR = "\u00ac";
    public static final String FORMAT_SUFFIX = ".format";

    private D2PropertyUtil() {
    }

    /** Attribute name -> value (String), plus "<name>.format" -> date pattern. */
    public static Map<String, Object> extractXmlProperties(XmlNode xmlConfig) {
        return extractXmlProperties(xmlConfig, true);
    }

    /** Attribute name -> value (String), plus "<name>.format" -> date pattern when withFormats. */
    public static Map<String, Object> extractXmlProperties(XmlNode xmlConfig, boolean withFormats) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (xmlConfig != null) {
            extract(xmlConfig, result);
        }
        if (!withFormats) {
            for (java.util.Iterator<String> it = result.keySet().iterator(); it.hasNext();) {
                if (it.next().endsWith(FORMAT_SUFFIX)) {
                    it.remove();
                }
            }
        }
        return result;
    }

    /** The universal (ISO 8601) forms of dates: date and time, date alone. */
    private static final String[] UNIVERSAL_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };

    /**
     * A copy of the values where the dates written in a universal form (ISO 8601, e.g. 2024-05-31T14:00:00 or
     * 2024-05-31; each value of a repeating one) are written in the short format of the locale (date and time, or date
     * alone); the other values are kept.
     */
    public static Map<String, Object> formatUniversalDateEntries(Map<String, Object> values, Locale locale) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        Locale loc = locale == null ? Locale.getDefault() : locale;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (!(e.getValue() instanceof String) || e.getKey().endsWith(FORMAT_SUFFIX)) {
                result.put(e.getKey(), e.getValue());
                continue;
            }
            String[] parts = ((String) e.getValue()).split(REPEATING_SEPARATOR, -1);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                text.append(i == 0 ? "" : REPEATING_SEPARATOR).append(formatUniversalDate(parts[i], loc));
            }
            result.put(e.getKey(), text.toString());
        }
        return result;
    }

    private static String formatUniversalDate(String value, Locale locale) {
        String text = value.trim();
        for (int i = 0; i < UNIVERSAL_PATTERNS.length; i++) {
            String pattern = UNIVERSAL_PATTERNS[i];
            if (text.length() < 10 || text.charAt(4) != '-' || text.charAt(7) != '-' || (i < 3) != (text.indexOf('T') == 10)) {
                continue;
            }
            SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.ROOT);
            parser.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = parser.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                DateFormat format = i < 3 ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale)
                    : DateFormat.getDateInstance(DateFormat.SHORT, locale);
                return format.format(date);
            }
        }
        return value;
    }

    private static void extract(XmlNode parent, Map<String, Object> result) {
        for (int i = 0; i < parent.getChildNodeCount(); i++) {
            XmlNode node = parent.getChildNode(i);
            String name = node.getStringAttribute("name", node.getStringAttribute("id", null));
            List<XmlNode> values = node.getChildNodesByName("value");
            boolean hasValue = node.hasAttribute("value") || !values.isEmpty()
                || (node.getValue() != null && node.getValue().trim().length() > 0);
            if (name == null && !hasValue && node.hasChildNodes()) {
                extract(node, result);
                continue;
            }
            if (name == null) {
                name = node.getName();
            }
            String value;
            if (node.hasAttribute("value")) {
                value = node.getStringAttribute("value", "");
            } else if (!values.isEmpty()) {
                StringBuilder joined = new StringBuilder();
                for (int v = 0; v < values.size(); v++) {
                    String text = values.get(v).getStringAttribute("value", values.get(v).getValue());
                    joined.append(v == 0 ? "" : REPEATING_SEPARATOR).append(text == null ? "" : text);
                }
                value = joined.toString();
            } else {
                value = node.getValue() == null ? "" : node.getValue().trim();
            }
            result.put(name, value);
            String format = node.getStringAttribute("format", null);
            if (format != null && format.length() > 0) {
                result.put(name + FORMAT_SUFFIX, format);
            }
        }
    }
}
