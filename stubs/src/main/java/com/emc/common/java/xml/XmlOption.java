/*
 * Stand-in for the C6 common library: an <option value=".." title="..">label</option> node of a list answer (a kind
 * of XmlOptionEx: options converted in place to the compact form keep working as XmlOptionEx).
 */
package com.emc.common.java.xml;

public class XmlOption extends XmlOptionEx {

    public static final String NODE_NAME = "option";
    public static final String ATTR_VALUE = "value";
    public static final String ATTR_TITLE = "title";
    public static final String ATTR_SELECTED = "selected";

    protected XmlOption() {
        super();
        setName(NODE_NAME);
    }

    public XmlOption(String value) {
        this(value, value, false);
    }

    public XmlOption(String value, String label) {
        this(value, label, false);
    }

    /** A null label shows the value. */
    public XmlOption(String value, String label, boolean selected) {
        this();
        setAttribute(ATTR_VALUE, value);
        setLabel(label == null ? value : label);
        if (selected) {
            setAttribute(ATTR_SELECTED, true);
        }
    }

    /** The <option> form of a compact option (v, l, s attributes; other attributes are kept). */
    public XmlOption(XmlOptionEx option) {
        this();
        if (option != null) {
            boolean compact = !NODE_NAME.equals(option.getName());
            String value = option.getStringAttribute(compact ? ATTR_V : ATTR_VALUE);
            String label = compact ? option.getStringAttribute(ATTR_L) : option.getStringAttribute(ATTR_TITLE);
            setAttribute(ATTR_VALUE, value);
            setLabel(label == null ? value : label);
            if (option.getBooleanAttribute(compact ? ATTR_S : ATTR_SELECTED, false)) {
                setAttribute(ATTR_SELECTED, true);
            }
            for (java.util.Map.Entry<String, Object> e : option.getAttributes().entrySet()) {
                if (!hasAttribute(e.getKey()) && !(compact && (ATTR_V.equals(e.getKey()) || ATTR_L.equals(e.getKey())
                        || ATTR_S.equals(e.getKey())))) {
                    setAttribute(e.getKey(), e.getValue());
                }
            }
        }
    }

    public void setLabel(String label) {
        setAttribute(ATTR_TITLE, label);
        setValue(label);
    }

    public boolean isSelected() {
        return getBooleanAttribute(ATTR_SELECTED, false);
    }

    @Override
    protected XmlNode newInstance() {
        XmlOption result = new XmlOption();
        result.setName(null);
        return result;
    }
}
