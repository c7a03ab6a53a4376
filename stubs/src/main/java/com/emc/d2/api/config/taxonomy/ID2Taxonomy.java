/* Stand-in for the D2 core library: a D2 taxonomy (d2_taxonomy object): the dictionaries of its levels (repeating
   level_name) and the tree of values of its XML content (see D2TaxonomyXmlParser), one level of nodes per dictionary.
   A path is the values from the top down to a node, written "v0/v1/..". Its data is exported and imported as XML
   (<taxonomy object_name=".." levels="d0¬d1"> <node value="v0"> <node value="v1"/>... </node>... </taxonomy>) or as a
   table (CSV, Excel): a header row naming the dictionaries of the levels, then a row per path to a leaf. */
package com.emc.d2.api.config.taxonomy;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.ID2DataExport;
import com.seldevia.fc.common.DfException;

import java.io.File;
import java.util.List;

public interface ID2Taxonomy extends ID2DataExport {
    String D2_TAXONOMY = "d2_taxonomy";
    String LEVEL_NAME = "level_name";
    /** Whether each change of the taxonomy is archived (d2_taxonomy_archive versions). */
    String IS_VERSIONED = "is_versioned";
    /** The group administering the taxonomy (its archives are granted to it). */
    String SECURITY_GROUP = "security_group";

    int getLevelCount() throws DfException;

    String getLevelName(int index) throws DfException;

    String getObjectName() throws DfException;

    /** The tree of values, or null when the taxonomy has none. */
    XmlNode getXmlValues() throws DfException;

    boolean isVersioned() throws DfException;

    String getSecurityGroup() throws DfException;

    /** The paths to the leaves of the tree, from the top ("v0/v1/v2"). */
    List<String> getAllPaths() throws DfException;

    /** The number of paths to the leaves (the rows of the table export). */
    int getRelationCount() throws DfException;

    /** Adds the nodes of the path the tree lacks (saved by save()); whether one was added. */
    boolean addPath(String path) throws DfException;

    /** Removes the node at the end of the path, with the nodes below it (saved by save()). */
    void removePath(String path) throws DfException;

    /**
     * Replaces the tree by the node children of the node (saved by save()): a taxonomy export or content, or the
     * "values" node of a tree; its levels (level nodes or levels attribute), when it gives some, replace the levels.
     */
    void importXml(XmlNode root) throws DfException;

    /** Imports an XML export and saves: merge adds its paths to the tree, else it replaces the tree and levels. */
    void importXml(File file, boolean merge) throws DfException;

    /** Replaces the levels and the tree by those of a CSV table, and saves. */
    void importCsv(File file, char separator) throws DfException;

    /** Replaces the levels and the tree by those of an Excel table (.xls), and saves. */
    void importExcel(File file) throws DfException;

    /** Imports a file of any kind (Excel, XML export, else CSV) and saves: replace, else its paths are added. */
    void importFile(File file, char separator, boolean replace) throws DfException;

    /** The XML export of the taxonomy. */
    XmlNode getXmlExport() throws DfException;

    /** Saves the taxonomy (with its tree as XML content) and reloads its cache. */
    void save() throws DfException;
}
