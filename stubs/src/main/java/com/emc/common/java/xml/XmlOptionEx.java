/*
 * Stand-in for the C6 common library: the compact option node of the dialog answers, <o v="value" l="label" s="true"
 * p="position" c="css classes"/> (value, label, selected, position among the selected values, display classes).
 * XmlOption (the <option> node) is one of its kinds, so that options converted in place stay usable as XmlOptionEx.
 */
package com.emc.common.java.xml;

public class XmlOptionEx extends XmlNode {

    public static final String OPTION_NODE = "o";
    public static final String ATTR_V = "v";
    public static final String ATTR_L = "l";
    public static final String ATTR_S = "s";
    public static final String ATTR_P = "p";
    public static final String ATTR_C = "c";
    public static final String CLASS_ERROR = "Error";
    public static final String CLASS_DEPRECATED = "Deprecated";

    /** For the sub classes: an empty "o" node. */
    protected XmlOptionEx() {
        super(OPTION_NODE);
    }

    public XmlOptionEx(String value) {
        this(value, value, false);
    }

    public XmlOptionEx(String value, String label) {
        this(value, label, false);
    }

    /** A null label shows the value. */
    public XmlOptionEx(String value, String label, boolean selected) {
        super(OPTION_NODE);
        setAttribute(ATTR_V, value);
        setAttribute(ATTR_L, label == null ? value : label);
        if (selected) {
            setAttribute(ATTR_S, true);
        }
    }

    public XmlOptionEx(int value, String label, boolean selected) {
        this(String.valueOf(value), label, selected);
    }

    /** The compact form of an option (an <option> node or an already compact one). */
    public XmlOptionEx(XmlOption option) {
        super(OPTION_NODE);
        if (option != null) {
            boolean compact = OPTION_NODE.equals(option.getName());
            String value = option.getStringAttribute(compact ? ATTR_V : XmlOption.ATTR_VALUE);
            String label = compact ? option.getStringAttribute(ATTR_L) : option.getValue();
            if (label == null && !compact) {
                label = option.getStringAttribute(XmlOption.ATTR_TITLE);
            }
            setAttribute(ATTR_V, value);
            setAttribute(ATTR_L, label == null ? value : label);
            if (option.getBooleanAttribute(compact ? ATTR_S : XmlOption.ATTR_SELECTED, false)) {
                setAttribute(ATTR_S, true);
            }
            for (java.util.Map.Entry<String, Object> e : option.getAttributes().entrySet()) {
                if (!hasAttribute(e.getKey()) && !XmlOption.ATTR_VALUE.equals(e.getKey())
                        && !XmlOption.ATTR_TITLE.equals(e.getKey()) && !XmlOption.ATTR_SELECTED.equals(e.getKey())) {
                    setAttribute(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** Position of the value among the selected values. */
    public void setPosition(int position) {
        setAttribute(ATTR_P, position);
    }

    /** Marks the option as an error (a selected value that is not a valid choice). */
    public void setError() {
        addClass(CLASS_ERROR);
    }

    /** Marks the option as deprecated (a selected value that is no longer offered). */
    public void setDeprecated() {
        addClass(CLASS_DEPRECATED);
    }

    private void addClass(String cssClass) {
        String classes = getStringAttribute(ATTR_C);
        if (classes == null || classes.trim().length() == 0) {
            setAttribute(ATTR_C, cssClass);
        } else if (!(" " + classes + " ").contains(" " + cssClass + " ")) {
            setAttribute(ATTR_C, classes + " " + cssClass);
        }
    }

    @Override
    protected XmlNode newInstance() {
        XmlOptionEx result = new XmlOptionEx();
        result.setName(null);
        return result;
    }
}
