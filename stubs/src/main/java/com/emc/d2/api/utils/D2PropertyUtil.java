/* Stand-in for the D2 core library: reads the attribute values of a properties XML (an import or an extraction of the
   properties of a document). Each element of the root gives one attribute: its name is the element's "name" attribute
   (else its "id" attribute, else the element name); its value the "value" attribute, else the <value> children (a
   repeating value, joined by U+00AC), else the element's text; a "format" attribute (a date pattern) is answered as
   "<name>.format". An element with neither name attribute nor value but with children groups attributes. */
package com.emc.d2.api.utils;

import com.emc.common.java.xml.XmlNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class D2PropertyUtil {
    public static final String REPEATING_SEPARATOR = "\u00ac";
    public static final String FORMAT_SUFFIX = ".format";

    private D2PropertyUtil() {
    }

    /** Attribute name -> value (String), plus "<name>.format" -> date pattern. */
    public static Map<String, Object> extractXmlProperties(XmlNode xmlConfig) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (xmlConfig != null) {
            extract(xmlConfig, result);
        }
        return result;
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
