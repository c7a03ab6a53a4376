/* Stand-in for the D2 core library: a property page configuration (d2_property_config object): its content is the
   XML of the dialog the DialogProcessor builds (root <dialog>, one control per attribute, e.g.
   <text id="title" label="Title" required="true"/>), with the size of the dialog. */
package com.emc.d2.api.config.modules.property;

import com.emc.common.java.xml.XmlNode;
import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2PropertyConfig {
    String D2_PROPERTY_CONFIG = "d2_property_config";
    String DIALOG_WIDTH = "dialog_width";
    String DIALOG_HEIGHT = "dialog_height";
    /** The type whose objects the page shows (its labels come from that type). */
    String FOR_TYPE = "for_type";

    String getObjectName() throws DfException;

    /** The root of the dialog XML of the page, tagged with the page's name (d2_property_config); null without content. */
    XmlNode getXmlContent() throws DfException;

    /** The attributes the page edits: the ids of its fields (the controls without children, outside its buttons), in
        the order of the page. */
    List<String> getPropertyPageAttributes() throws DfException;

    /** The type of the objects the page shows ("dm_document" when the page names none). */
    String getForType() throws DfException;
}
