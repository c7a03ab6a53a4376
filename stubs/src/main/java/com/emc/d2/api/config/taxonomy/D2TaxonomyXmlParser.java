/* Stand-in for the D2 core library: reads the XML of a taxonomy (content of the d2_taxonomy object and of its
   archives): <taxonomy object_name=".." levels="d0¬d1"> <node value="v0"> <node value="v1"/>... </node>...
   </taxonomy>: the levels (dictionaries, exports only; also given as child nodes <level name="d0"/>...) and the tree
   of values, one level of nodes per dictionary. */
package com.emc.d2.api.config.taxonomy;

import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2ConfigReader;

import java.util.ArrayList;
import java.util.List;

public class D2TaxonomyXmlParser {
    static final String NODE = "node";
    static final String VALUE = "value";

    private final XmlNode m_root;

    /** A null document reads as an empty taxonomy. */
    public D2TaxonomyXmlParser(XmlDocument document) {
        XmlNode root = document == null ? null : document.getRootXmlNode();
        m_root = root == null ? new XmlNode("taxonomy") : root;
    }

    public List<XmlNode> getLevelsNodes() {
        List<XmlNode> result = children(m_root, "level");
        if (result.isEmpty()) {
            for (String level : D2ConfigReader.splitList(m_root.getStringAttribute("levels", ""))) {
                XmlNode node = new XmlNode("level");
                node.setAttribute("name", level);
                result.add(node);
            }
        }
        return result;
    }

    /** The tree of values (a "values" node holding the top nodes), or null when there is none. */
    public XmlNode getXmlTreeNodeValues() {
        List<XmlNode> nodes = children(m_root, NODE);
        if (nodes.isEmpty()) {
            return null;
        }
        XmlNode result = new XmlNode("values");
        for (XmlNode node : nodes) {
            result.appendXmlNode(node.getClone());
        }
        return result;
    }

    /** The paths of the tree (a row per leaf), each of levelCount values ("" below the leaf). */
    List<String[]> getRows(int levelCount) {
        List<String[]> rows = new ArrayList<String[]>();
        addRows(m_root, new String[levelCount], 0, rows);
        return rows;
    }

    private static void addRows(XmlNode parent, String[] path, int level, List<String[]> rows) {
        if (level >= path.length) {
            return;
        }
        for (XmlNode node : children(parent, NODE)) {
            String[] row = path.clone();
            row[level] = node.getStringAttribute(VALUE, "");
            if (children(node, NODE).isEmpty() || level + 1 == path.length) {
                for (int i = level + 1; i < row.length; i++) {
                    row[i] = "";
                }
                rows.add(row);
            } else {
                addRows(node, row, level + 1, rows);
            }
        }
    }

    private static List<XmlNode> children(XmlNode parent, String name) {
        List<XmlNode> result = new ArrayList<XmlNode>();
        for (XmlNode child : parent.getChildNodes()) {
            if (name.equals(child.getName())) {
                result.add(child);
            }
        }
        return result;
    }
}
