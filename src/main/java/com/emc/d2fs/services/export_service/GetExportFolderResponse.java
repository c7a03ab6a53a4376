package com.emc.d2fs.services.export_service;

import com.emc.d2fs.models.export_folder_entry.ExportFolderEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of ExportService.getExportFolderUrls.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "entries" })
@XmlRootElement(name = "getExportFolderResponse")
public class GetExportFolderResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/export_folder_entry")
    protected List<ExportFolderEntry> entries;

    public List<ExportFolderEntry> getEntries() {
        if (entries == null) {
            entries = new ArrayList<ExportFolderEntry>();
        }
        return this.entries;
    }
}
