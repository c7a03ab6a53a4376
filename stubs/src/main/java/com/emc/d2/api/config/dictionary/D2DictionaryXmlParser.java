/* Stand-in for the D2 core library: reads the XML export of a dictionary (the content of its archives):
   <dictionary name=".." manual_order="true|false"> <label locale="en" value=".."/>... <alias name=".."/>...
   <locale name="en"/>... <value object_name=".." is_enabled="true|false"> <alias value=".."/>... <locale value=".."/>...
   </value>... </dictionary> (the alias and locale values of a value are in the order of the alias and locale nodes). */
package com.emc.d2.api.config.dictionary;

import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2ConfigReader;

import java.util.ArrayList;
import java.util.List;

public class D2DictionaryXmlParser {
    private final XmlNode m_root;

    /** A null document reads as an empty dictionary. */
    public D2DictionaryXmlParser(XmlDocument document) {
        XmlNode root = document == null ? null : document.getRootXmlNode();
        m_root = root == null ? new XmlNode("dictionary") : root;
    }

    public List<XmlNode> getAliasNodes() {
        return children("alias");
    }

    public List<XmlNode> getLocalesNodes() {
        return children("locale");
    }

    public List<XmlNode> getValuesNodes() {
        return children("value");
    }

    public boolean isManualOrder() {
        return m_root.getBooleanAttribute("manual_order", false);
    }

    /** The label of the dictionary for a locale (the exact locale, else its language); "" when none. */
    public String getLabel(String locale) {
        List<XmlNode> labels = children("label");
        List<String> locales = new ArrayList<String>();
        for (XmlNode label : labels) {
            locales.add(label.getStringAttribute("locale", ""));
        }
        int index = D2ConfigReader.indexOfLocale(locales, locale);
        return index < 0 ? "" : labels.get(index).getStringAttribute("value", "");
    }

    private List<XmlNode> children(String name) {
        List<XmlNode> result = new ArrayList<XmlNode>();
        for (XmlNode child : m_root.getChildNodes()) {
            if (name.equals(child.getName())) {
                result.add(child);
            }
        }
        return result;
    }
}
