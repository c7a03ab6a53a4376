package com.emc.d2fs.models.export_folder_entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A document to export from a folder, with its path and download urls.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "export_folder_entry", propOrder = {
    "exportUrls"
})
public class ExportFolderEntry implements Serializable {

    private final static long serialVersionUID = 1L;
    protected List<String> exportUrls;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "exportPath")
    protected String exportPath;

    /** Live list (no setter): add items with getExportUrls().add(item). */
    public List<String> getExportUrls() {
        if (exportUrls == null) {
            exportUrls = new ArrayList<String>();
        }
        return this.exportUrls;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String value) {
        this.exportPath = value;
    }

    @Override
    public String toString() {
        return "ExportFolderEntry [id=" + id + ", exportPath=" + exportPath + ", exportUrls=" + exportUrls + "]";
    }

}
