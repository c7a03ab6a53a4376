/* Stand-in for the X3 (D2 client) constants: the kinds of widgets of the client, with the type name the client sends
   (request parameter widgetType) and that widget configurations (x3_widget_config.widget_type) hold. */
package com.emc.x3.constants.widgets;

public enum X3TypeWidgets {
    BROWSER("BrowserWidget"),
    DOCGALLERY("DocgalleryWidget"),
    DOCLIST("DoclistWidget"),
    PROPERTIES("PropertiesWidget"),
    VIRTUALDOC("VirtualDocWidget");

    private final String m_type;

    X3TypeWidgets(String type) {
        m_type = type;
    }

    public String getType() {
        return m_type;
    }
}
