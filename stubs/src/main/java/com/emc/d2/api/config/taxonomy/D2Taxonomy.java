/* Stand-in for the D2 core library: the class DFC serves the d2_taxonomy objects with. Its tree is read from its XML
   content when first needed; changes to it are written back as its content by save(); imports save at once. */
package com.emc.d2.api.config.taxonomy;

import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.D2DataFile;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class D2Taxonomy extends D2ModuleConfig implements ID2Taxonomy {
    private static final String PATH_SEPARATOR = "/";

    /** The tree (a node whose children are the top nodes) once read or changed; null before. */
    private XmlNode m_tree;
    private boolean m_treeChanged;

    /** The named taxonomy; C6ObjectNotFoundByNameException when there is none. */
    public static ID2Taxonomy getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_TAXONOMY, name, ID2Taxonomy.class);
    }

    /** A new taxonomy of that name, without levels nor values (not saved; saving it fails when the name is taken). */
    public static ID2Taxonomy newObject(IDfSession session, String name) throws DfException {
        IDfPersistentObject object = session.newObject(D2_TAXONOMY);
        if (!(object instanceof D2Taxonomy)) {
            throw new DfException("The objects of the type " + D2_TAXONOMY + " are not served with the class "
                    + D2Taxonomy.class.getName() + " (class of the type in the repository data)");
        }
        D2Taxonomy taxonomy = (D2Taxonomy) object;
        taxonomy.setObjectName(name);
        return taxonomy;
    }

    public int getLevelCount() throws DfException {
        return D2ConfigReader.getValues(this, LEVEL_NAME).size();
    }

    public String getLevelName(int index) throws DfException {
        return D2ConfigReader.getValues(this, LEVEL_NAME).get(index);
    }

    public XmlNode getXmlValues() throws DfException {
        return getXmlParser().getXmlTreeNodeValues();
    }

    public boolean isVersioned() throws DfException {
        return D2ConfigReader.getBoolean(this, IS_VERSIONED, false);
    }

    public String getSecurityGroup() throws DfException {
        return D2ConfigReader.getString(this, SECURITY_GROUP);
    }

    /** The reader of the tree: the changed one, else the content. */
    D2TaxonomyXmlParser getXmlParser() throws DfException {
        return new D2TaxonomyXmlParser(m_tree != null ? new XmlDocument(m_tree) : D2ConfigReader.getXmlContent(this));
    }

    private XmlNode tree() throws DfException {
        if (m_tree == null) {
            XmlDocument content = isNew() ? null : D2ConfigReader.getXmlContent(this);
            m_tree = newTree(content == null ? null : content.getRootXmlNode());
        }
        return m_tree;
    }

    /** A tree holding copies of the node children of the node (none when null). */
    private static XmlNode newTree(XmlNode source) {
        XmlNode tree = new XmlNode("taxonomy");
        if (source != null) {
            for (XmlNode child : source.getChildNodes()) {
                if (D2TaxonomyXmlParser.NODE.equals(child.getName())) {
                    tree.appendXmlNode(child.getClone());
                }
            }
        }
        return tree;
    }

    private static List<String> splitPath(String path) {
        List<String> keys = new ArrayList<String>();
        if (path != null) {
            for (String key : path.split(PATH_SEPARATOR)) {
                if (key.length() > 0) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    private static XmlNode child(XmlNode parent, String value) {
        for (XmlNode child : parent.getChildNodes()) {
            if (D2TaxonomyXmlParser.NODE.equals(child.getName())
                    && value.equals(child.getStringAttribute(D2TaxonomyXmlParser.VALUE, ""))) {
                return child;
            }
        }
        return null;
    }

    public List<String> getAllPaths() throws DfException {
        List<String> paths = new ArrayList<String>();
        for (String[] row : getXmlParser().getRows(getLevelCount())) {
            StringBuilder path = new StringBuilder();
            for (String value : row) {
                if (value.length() == 0) {
                    break;
                }
                path.append(path.length() > 0 ? PATH_SEPARATOR : "").append(value);
            }
            paths.add(path.toString());
        }
        return paths;
    }

    public int getRelationCount() throws DfException {
        return getAllPaths().size();
    }

    public boolean addPath(String path) throws DfException {
        List<String> keys = splitPath(path);
        if (keys.size() > getLevelCount()) {
            throw new DfException("The path " + path + " has more values than the taxonomy " + getObjectName()
                    + " has levels (" + getLevelCount() + ")");
        }
        XmlNode parent = tree();
        boolean added = false;
        for (String key : keys) {
            XmlNode node = child(parent, key);
            if (node == null) {
                node = parent.appendChildNode(D2TaxonomyXmlParser.NODE);
                node.setAttribute(D2TaxonomyXmlParser.VALUE, key);
                added = true;
            }
            parent = node;
        }
        m_treeChanged |= added;
        return added;
    }

    public void removePath(String path) throws DfException {
        XmlNode parent = tree();
        XmlNode node = null;
        for (String key : splitPath(path)) {
            if (node != null) {
                parent = node;
            }
            node = child(parent, key);
            if (node == null) {
                return;
            }
        }
        if (node != null) {
            parent.removeXmlNode(node);
            m_treeChanged = true;
        }
    }

    public void importXml(XmlNode root) throws DfException {
        List<String> levels = new ArrayList<String>();
        for (XmlNode level : new D2TaxonomyXmlParser(new XmlDocument(root)).getLevelsNodes()) {
            levels.add(level.getStringAttribute("name", ""));
        }
        if (!levels.isEmpty()) {
            D2ConfigReader.setValues(this, LEVEL_NAME, levels);
        }
        m_tree = newTree(root);
        m_treeChanged = true;
    }

    public void importXml(File file, boolean merge) throws DfException {
        XmlNode root = D2DataFile.readXml(file);
        if (merge) {
            if (getLevelCount() == 0) {
                List<String> levels = new ArrayList<String>();
                for (XmlNode level : new D2TaxonomyXmlParser(new XmlDocument(root)).getLevelsNodes()) {
                    levels.add(level.getStringAttribute("name", ""));
                }
                D2ConfigReader.setValues(this, LEVEL_NAME, levels);
            }
            for (String[] row : new D2TaxonomyXmlParser(new XmlDocument(root)).getRows(getLevelCount())) {
                addPath(join(Arrays.asList(row)));
            }
        } else {
            importXml(root);
        }
        save();
    }

    private static String join(List<String> values) {
        StringBuilder path = new StringBuilder();
        for (String value : values) {
            if (value == null || value.trim().length() == 0) {
                break;
            }
            path.append(path.length() > 0 ? PATH_SEPARATOR : "").append(value.trim());
        }
        return path.toString();
    }

    /** Imports a table: the header names the levels, each row gives a path (ending at its first empty cell). */
    private void importTable(List<List<String>> rows, boolean merge) throws DfException {
        List<String> levels = new ArrayList<String>();
        for (String level : rows.isEmpty() ? new ArrayList<String>() : rows.get(0)) {
            if (level.trim().length() > 0) {
                levels.add(level.trim());
            }
        }
        if (levels.isEmpty()) {
            throw new DfException("The file names no level of the taxonomy " + getObjectName());
        }
        for (String level : levels) { // each level is a dictionary of the repository (throws when there is none)
            com.emc.d2.api.config.dictionary.D2Dictionary.getInstanceByName(getSession(), level);
        }
        if (!merge || getLevelCount() == 0) {
            D2ConfigReader.setValues(this, LEVEL_NAME, levels);
        }
        if (!merge) {
            m_tree = newTree(null);
            m_treeChanged = true;
        }
        for (int r = 1; r < rows.size(); r++) {
            String path = join(rows.get(r));
            if (path.length() > 0) {
                addPath(path);
            }
        }
        save();
    }

    public void importCsv(File file, char separator) throws DfException {
        importTable(D2DataFile.readCsv(file, separator), false);
    }

    public void importExcel(File file) throws DfException {
        importTable(D2DataFile.readExcel(file), false);
    }

    public void importFile(File file, char separator, boolean replace) throws DfException {
        switch (D2DataFile.getKind(file)) {
            case EXCEL:
                importTable(D2DataFile.readExcel(file), !replace);
                break;
            case XML:
                importXml(file, !replace);
                break;
            default:
                importTable(D2DataFile.readCsv(file, separator), !replace);
                break;
        }
    }

    public XmlNode getXmlExport() throws DfException {
        XmlNode root = newTree(tree());
        root.setAttribute("object_name", getObjectName());
        root.setAttribute("levels", D2ConfigReader.joinList(D2ConfigReader.getValues(this, LEVEL_NAME)));
        for (String attr : new String[] { "title", SECURITY_GROUP }) {
            String value = D2ConfigReader.getString(this, attr);
            if (value != null && value.length() > 0) {
                root.setAttribute(attr, value);
            }
        }
        root.setAttribute(IS_VERSIONED, isVersioned());
        return root;
    }

    private List<List<String>> getTable() throws DfException {
        List<List<String>> rows = new ArrayList<List<String>>();
        rows.add(D2ConfigReader.getValues(this, LEVEL_NAME));
        for (String[] row : getXmlParser().getRows(getLevelCount())) {
            rows.add(Arrays.asList(row));
        }
        return rows;
    }

    public File exportXml() throws DfException {
        return D2DataFile.writeXml(getXmlExport());
    }

    public File exportCsv(char separator) throws DfException {
        return D2DataFile.writeCsv(getTable(), separator);
    }

    public File exportExcel() throws DfException {
        return D2DataFile.writeExcel(getTable(), getObjectName());
    }

    @Override
    public void save() throws DfException {
        if (isNew() && D2ConfigReader.getByName(getSession(), D2_TAXONOMY, getObjectName()) != null) {
            throw new DfException("A taxonomy named " + getObjectName() + " already exists");
        }
        if (m_treeChanged) {
            XmlNode content = newTree(m_tree);
            content.setAttribute("object_name", getObjectName());
            content.setAttribute("levels", D2ConfigReader.joinList(D2ConfigReader.getValues(this, LEVEL_NAME)));
            File file = D2DataFile.writeXml(content);
            try {
                setContentType("xml");
                setFile(file.getPath());
            } finally {
                file.delete();
            }
        }
        super.save();
        m_treeChanged = false;
        D2TaxonomyCache.refreshCache(getSession(), getObjectName());
    }
}
