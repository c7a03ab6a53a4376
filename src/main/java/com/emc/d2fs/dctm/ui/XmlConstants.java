/*
 * Collects the shared string names of the XML elements and attributes that the UI classes use to
 * build and read XML. Classes use them by referencing the interface, as GetTaxonomy does with
 * NODE_DATA to select the data element of a taxonomy.
 */
package com.emc.d2fs.dctm.ui;

public interface XmlConstants {

    /**
     * Top-level element names; data is the element whose children hold the taxonomy entries that
     * GetTaxonomy filters.
     */
    public static final String NODE_SUCCESS = "success";
    public static final String NODE_DATA = "data";
    public static final String NODE_FAILURE = "failure";

    /**
     * Element names for labelled lists, their items and their attribute entries.
     */
    public static final String NODE_LIST_LABELS = "list-labels";
    public static final String NODE_LIST = "list";
    public static final String NODE_ITEM = "item";
    public static final String NODE_ATTRIBUTE = "attribute";

    /**
     * The dialog element name, followed by the attribute names that its fields can carry, spelled
     * exactly as they appear in the XML.
     */
    public static final String NODE_DIALOG = "dialog";
    public static final String ATTR_OBJECT_ID = "objectId";
    public static final String ATTR_ID = "id";
    public static final String ATTR_REQUIRED = "required";
    public static final String ATTR_ASSOCIATE_ID = "associateId";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_OBJECT_TYPE = "objectType";
    public static final String ATTR_LOCK = "lock";
    public static final String ATTR_IMMUTABLE = "immutable";
    public static final String ATTR_ICON = "icon";
    public static final String ATTR_SELECTED = "selected";

    public static final String ATTR_LABEL = "label";
    public static final String ATTR_NAME = "name";
    public static final String ATTR_STYLE = "style";
    public static final String ATTR_EXPANDED = "expanded";
    public static final String ATTR_HIDDEN = "hidden";
    public static final String ATTR_ACQUIRED = "acquired";
    public static final String ATTR_CLASS = "class";
    public static final String ATTR_CLASS_AND_LABEL = "classAndLabel";
    public static final String ATTR_DEPTH = "depth";
    public static final String ATTR_VD_NUMBER = "vd_number";
    public static final String ATTR_CHILD_COUNT = "child_count";
    public static final String ATTR_BORDER_VISIBLE = "border_visible";
    public static final String ATTR_BOOKID = "bookId";
    public static final String ATTR_ASSEMBLYID = "assemblyId";

    public static final String ATTR_ESCAPE = "escape";

    public static final String ATTR_TOOLTIP = "tooltip";

    public static final String ATTR_HAS_CHILDREN = "haschild";

    /**
     * Element names for grid output: cells, content, header, rows, columns and title.
     */
    public static final String NODE_CELL = "cell";
    public static final String NODE_CONTENT = "content";
    public static final String NODE_HEADER = "header";
    public static final String NODE_ROW = "row";
    public static final String NODE_GRID = "grid";
    public static final String NODE_COL = "col";
    public static final String NODE_TITLE = "title";

    /**
     * Names for serialized attributes: an attr element that carries its name in n and its type in
     * t.
     */
    public static final String XML_NODE_ATTR = "attr";
    public static final String XML_NODE_ATTR_NAME = "n"; // XML attribute name
    public static final String XML_NODE_ATTR_TYPE = "t"; // XML attribute type

}
