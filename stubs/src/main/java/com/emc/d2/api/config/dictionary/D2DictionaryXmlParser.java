/* Stand-in for the D2 core library: reads the XML export of a dictionary (the content of its archives):
   <dictionary object_name=".." manual_order="true|false" aliases="a¬b" locales="en¬fr" labels="en:Label¬fr:Libellé"
   [dql, title, search_group, security_group, is_versioned]> <value object_name=".." is_enabled="true|false">
   <alias value=".."/>... <locale value=".."/>... </value>... </dictionary> (the alias and locale values of a value are in
   the order of the aliases and locales). The definition may also be given as child nodes <label locale="en"
   value=".."/>... <alias name=".."/>... <locale name="en"/>... before the values. */
package com.emc.d2.api.config.dictionary;

import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2ConfigReader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class D2DictionaryXmlParser {
    private final XmlNode m_root;

    /** A null document reads as an empty dictionary. */
    public D2DictionaryXmlParser(XmlDocument document) {
        XmlNode root = document == null ? null : document.getRootXmlNode();
        m_root = root == null ? new XmlNode("dictionary") : root;
    }

    public List<XmlNode> getAliasNodes() {
        return definition("alias", "aliases");
    }

    public List<XmlNode> getLocalesNodes() {
        return definition("locale", "locales");
    }

    public List<XmlNode> getValuesNodes() {
        return children("value");
    }

    public boolean isManualOrder() {
        return m_root.getBooleanAttribute("manual_order", false);
    }

    /** The label of the dictionary for a locale (the exact locale, else its language); "" when none. */
    public String getLabel(String locale) {
        List<String> locales = new ArrayList<String>(getLabels().keySet());
        int index = D2ConfigReader.indexOfLocale(locales, locale);
        return index < 0 ? "" : getLabels().get(locales.get(index));
    }

    /** Locale -> label of the dictionary, in their order. */
    Map<String, String> getLabels() {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (XmlNode label : children("label")) {
            result.put(label.getStringAttribute("locale", ""), label.getStringAttribute("value", ""));
        }
        for (String entry : D2ConfigReader.splitList(m_root.getStringAttribute("labels", ""))) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                result.put(entry.substring(0, colon), entry.substring(colon + 1));
            }
        }
        return result;
    }

    /** An attribute of the dictionary node ("" when absent). */
    String getAttribute(String name) {
        return m_root.getStringAttribute(name, "");
    }

    boolean hasAttribute(String name) {
        return m_root.hasAttribute(name);
    }

    /** The definition nodes (name="..") of a kind: the child nodes, else those listed by the attribute. */
    private List<XmlNode> definition(String name, String listAttribute) {
        List<XmlNode> result = children(name);
        if (result.isEmpty()) {
            for (String item : D2ConfigReader.splitList(m_root.getStringAttribute(listAttribute, ""))) {
                XmlNode node = new XmlNode(name);
                node.setAttribute("name", item);
                result.add(node);
            }
        }
        return result;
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
