/*
 * Stand-in for the C6 common library: a small XML element tree (name, ordered string attributes, text value, child
 * nodes) used to build the servlet answers and to read configuration XML. A node whose name is null (after reset()
 * or setName(null)) is a transparent container: clean() and serialization replace it by its children. Bound to XML
 * (JAXB, the D2 API web service's property result): <name>, <value>, <childNodes> and <attribute name="..">value</...>.
 */
package com.emc.common.java.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlType(propOrder = { "name", "value", "m_children", "m_xmlAttributes" })
public class XmlNode {

    private String m_name;
    private String m_value;
    private Map<String, Object> m_attributes = new LinkedHashMap<String, Object>();
    @XmlElement(name = "childNodes")
    private List<XmlNode> m_children = new ArrayList<XmlNode>();
    /** The attributes as the XML holds them: filled before writing, moved into the map after reading. */
    @XmlElement(name = "attribute")
    private List<XmlAttributeValue> m_xmlAttributes;

    public XmlNode() {
    }

    public XmlNode(String name) {
        m_name = name;
    }

    public XmlNode(String name, String value) {
        m_name = name;
        m_value = value;
    }

    // ---------------------------------------------------------------- name and value

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getValue() {
        return m_value;
    }

    public void setValue(String value) {
        m_value = value;
    }

    // ---------------------------------------------------------------- attributes (stored as strings)

    /** The live attribute map (name to string value), in insertion order. */
    public Map<String, Object> getAttributes() {
        return m_attributes;
    }

    public boolean hasAttribute(String name) {
        return m_attributes.containsKey(name);
    }

    public Object getAttribute(String name) {
        return m_attributes.get(name);
    }

    public String getStringAttribute(String name) {
        Object value = m_attributes.get(name);
        return value == null ? null : value.toString();
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = getStringAttribute(name);
        return value == null ? defaultValue : value;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        String value = getStringAttribute(name);
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        String v = value.trim();
        return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("T");
    }

    /** Sets an attribute (kept as its string form); a null value removes it. */
    public void setAttribute(String name, Object value) {
        if (value == null) {
            m_attributes.remove(name);
        } else {
            m_attributes.put(name, value.toString());
        }
    }

    public void setAttribute(String name, String value) {
        setAttribute(name, (Object) value);
    }

    public void setAttribute(String name, boolean value) {
        setAttribute(name, (Object) String.valueOf(value));
    }

    public void setAttribute(String name, int value) {
        setAttribute(name, (Object) String.valueOf(value));
    }

    public void removeAttribute(String name) {
        m_attributes.remove(name);
    }

    public void removeAllAttributes() {
        m_attributes.clear();
    }

    // ---------------------------------------------------------------- children

    public boolean hasChildNodes() {
        return !m_children.isEmpty();
    }

    public int getChildNodeCount() {
        return m_children.size();
    }

    public XmlNode getChildNode(int index) {
        return m_children.get(index);
    }

    /** The live list of child nodes. */
    public List<XmlNode> getChildNodes() {
        return m_children;
    }

    public List<XmlNode> getChildNodesByName(String name) {
        List<XmlNode> result = new ArrayList<XmlNode>();
        for (XmlNode child : m_children) {
            if (name != null && name.equals(child.m_name)) {
                result.add(child);
            }
        }
        return result;
    }

    public XmlNode appendChildNode(String name) {
        return appendXmlNode(new XmlNode(name));
    }

    public XmlNode appendChildNode(String name, String value) {
        return appendXmlNode(new XmlNode(name, value));
    }

    public XmlNode appendChildNode(String name, int value) {
        return appendChildNode(name, Integer.toString(value));
    }

    /** Appends the node itself (not a copy) and returns it. */
    public XmlNode appendXmlNode(XmlNode node) {
        if (node != null) {
            m_children.add(node);
        }
        return node;
    }

    /** Appends the child nodes of the given node. */
    public void appendAllChildNode(XmlNode node) {
        if (node != null && node != this) {
            m_children.addAll(new ArrayList<XmlNode>(node.m_children));
        }
    }

    public XmlNode insertXmlNode(int index, XmlNode node) {
        if (node != null) {
            m_children.add(Math.max(0, Math.min(index, m_children.size())), node);
        }
        return node;
    }

    /** Moves a child node to the given position. */
    public void moveXmlNode(int index, XmlNode node) {
        if (removeXmlNode(node)) {
            insertXmlNode(index, node);
        }
    }

    public boolean removeXmlNode(XmlNode node) {
        for (int i = 0; i < m_children.size(); i++) {
            if (m_children.get(i) == node) {
                m_children.remove(i);
                return true;
            }
        }
        return false;
    }

    public void removeAllXmlNode() {
        m_children.clear();
    }

    /** This node takes the name, value, attributes and children of the given node. */
    public void replaceXmlNode(XmlNode node) {
        if (node == null || node == this) {
            return;
        }
        String name = node.m_name;
        String value = node.m_value;
        Map<String, Object> attributes = new LinkedHashMap<String, Object>(node.m_attributes);
        List<XmlNode> children = new ArrayList<XmlNode>(node.m_children);
        m_name = name;
        m_value = value;
        m_attributes.clear();
        m_attributes.putAll(attributes);
        m_children.clear();
        m_children.addAll(children);
    }

    /** Empties the node (name, value, attributes, children): it becomes a transparent container. */
    public void reset() {
        m_name = null;
        m_value = null;
        m_attributes.clear();
        m_children.clear();
    }

    /** Replaces, in the whole subtree, every nameless node by its own children. */
    public void clean() {
        List<XmlNode> result = new ArrayList<XmlNode>(m_children.size());
        for (XmlNode child : m_children) {
            child.clean();
            if (child.m_name == null) {
                result.addAll(child.m_children);
            } else {
                result.add(child);
            }
        }
        m_children.clear();
        m_children.addAll(result);
    }

    // ---------------------------------------------------------------- search

    public XmlNode getFirstXmlNode(String name) {
        for (XmlNode child : m_children) {
            if (name != null && name.equals(child.m_name)) {
                return child;
            }
        }
        return null;
    }

    public String getFirstChildValue(String name) {
        XmlNode child = getFirstXmlNode(name);
        return child == null ? null : child.getValue();
    }

    /** Index of the first child whose attribute has the value, or -1. */
    public int findXmlNodeByAttribute(String attrName, String value) {
        for (int i = 0; i < m_children.size(); i++) {
            if (hasValue(m_children.get(i), attrName, value)) {
                return i;
            }
        }
        return -1;
    }

    public XmlNode getFirstXmlNodeByAttribute(String attrName, String value) {
        int index = findXmlNodeByAttribute(attrName, value);
        return index == -1 ? null : m_children.get(index);
    }

    /** Depth first search in the descendants. */
    public XmlNode getFirstXmlNodeByAttributeDescent(String attrName, String value) {
        for (XmlNode child : m_children) {
            if (hasValue(child, attrName, value)) {
                return child;
            }
            XmlNode result = child.getFirstXmlNodeByAttributeDescent(attrName, value);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public XmlNode getFirstXmlNodeByNameDescent(String name) {
        for (XmlNode child : m_children) {
            if (name != null && name.equals(child.m_name)) {
                return child;
            }
            XmlNode result = child.getFirstXmlNodeByNameDescent(name);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /** Every descendant with the given name, in document order. */
    public List<XmlNode> getAllXmlNodesByNameDescent(String name) {
        List<XmlNode> result = new ArrayList<XmlNode>();
        collect(name, result);
        return result;
    }

    private void collect(String name, List<XmlNode> result) {
        for (XmlNode child : m_children) {
            if (name != null && name.equals(child.m_name)) {
                result.add(child);
            }
            child.collect(name, result);
        }
    }

    /** Follows a relative path of child names ("content/tabs/tab"), taking the first match at each step. */
    public XmlNode getXPathNode(String path) {
        XmlNode current = this;
        if (path == null) {
            return null;
        }
        for (String step : path.split("/")) {
            if (step.length() == 0 || step.equals(".")) {
                continue;
            }
            current = current.getFirstXmlNode(step);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    private static boolean hasValue(XmlNode node, String attrName, String value) {
        Object attr = node.m_attributes.get(attrName);
        return attr != null && attr.toString().equals(value);
    }

    // ---------------------------------------------------------------- copy and serialization

    /** Deep copy (same classes for the copied nodes' data, plain XmlNode instances). */
    public XmlNode getClone() {
        XmlNode result = newInstance();
        result.m_name = m_name;
        result.m_value = m_value;
        result.m_attributes.putAll(m_attributes);
        for (XmlNode child : m_children) {
            result.m_children.add(child.getClone());
        }
        return result;
    }

    /** Empty node of the same kind, for getClone(). */
    protected XmlNode newInstance() {
        return new XmlNode();
    }

    /** XML text of this node; indented when pretty is true. */
    public String toString(boolean pretty) {
        StringBuilder sb = new StringBuilder();
        write(sb, pretty, 0);
        return sb.toString();
    }

    @Override
    public String toString() {
        return toString(false);
    }

    void write(StringBuilder sb, boolean pretty, int level) {
        if (m_name == null) {
            if (m_value != null) {
                escape(sb, m_value, false);
            }
            for (XmlNode child : m_children) {
                child.write(sb, pretty, level);
            }
            return;
        }
        if (pretty) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            for (int i = 0; i < level; i++) {
                sb.append("  ");
            }
        }
        sb.append('<').append(m_name);
        for (Map.Entry<String, Object> e : m_attributes.entrySet()) {
            sb.append(' ').append(e.getKey()).append("=\"");
            escape(sb, String.valueOf(e.getValue()), true);
            sb.append('"');
        }
        boolean hasValue = m_value != null && m_value.length() > 0;
        if (!hasValue && m_children.isEmpty()) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        if (hasValue) {
            escape(sb, m_value, false);
        }
        if (!m_children.isEmpty()) {
            for (XmlNode child : m_children) {
                child.write(sb, pretty && !hasValue, level + 1);
            }
            if (pretty && !hasValue) {
                sb.append('\n');
                for (int i = 0; i < level; i++) {
                    sb.append("  ");
                }
            }
        }
        sb.append("</").append(m_name).append('>');
    }

    static void escape(StringBuilder sb, String text, boolean attribute) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append(attribute ? "&quot;" : "\""); break;
                case '\n': sb.append(attribute ? "&#10;" : "\n"); break;
                case '\r': sb.append("&#13;"); break;
                case '\t': sb.append(attribute ? "&#9;" : "\t"); break;
                default:
                    if (c < 0x20) {
                        break; // not allowed in XML 1.0
                    }
                    sb.append(c);
            }
        }
    }

    // ---------------------------------------------------------------- XML binding (JAXB)

    @SuppressWarnings("unused") // JAXB's callback
    private void beforeMarshal(Marshaller marshaller) {
        m_xmlAttributes = new ArrayList<XmlAttributeValue>();
        for (Map.Entry<String, Object> attribute : m_attributes.entrySet()) {
            m_xmlAttributes.add(new XmlAttributeValue(attribute.getKey(), String.valueOf(attribute.getValue())));
        }
    }

    @SuppressWarnings("unused") // JAXB's callback
    private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        if (m_xmlAttributes != null) {
            for (XmlAttributeValue attribute : m_xmlAttributes) {
                m_attributes.put(attribute.name, attribute.value);
            }
        }
        m_xmlAttributes = null;
    }

    /** An attribute in XML: its name and its value. */
    static final class XmlAttributeValue {
        @XmlAttribute
        private String name;
        @XmlValue
        private String value;

        XmlAttributeValue() {
        }

        XmlAttributeValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
