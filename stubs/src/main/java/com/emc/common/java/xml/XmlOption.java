/* Stand-in for the C6 common library: an <option value=".." title="..">label</option> node of a list answer. */
package com.emc.common.java.xml;

public class XmlOption extends XmlNode {

    public static final String NODE_NAME = "option";
    public static final String ATTR_VALUE = "value";
    public static final String ATTR_TITLE = "title";
    public static final String ATTR_SELECTED = "selected";

    protected XmlOption() {
        super(NODE_NAME);
    }

    public XmlOption(String value) {
        this(value, value, false);
    }

    public XmlOption(String value, String label) {
        this(value, label, false);
    }

    /** A null label shows the value. */
    public XmlOption(String value, String label, boolean selected) {
        super(NODE_NAME);
        setAttribute(ATTR_VALUE, value);
        setLabel(label == null ? value : label);
        if (selected) {
            setAttribute(ATTR_SELECTED, true);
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
