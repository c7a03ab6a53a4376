package com.emc.d2fs.services.d2_archive_service;

import com.emc.d2fs.models.archive_info.ArchiveInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of ArchiveService.listArchives: the archives.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "archiveInfo" })
@XmlRootElement(name = "listArchivesResponse")
public class ListArchivesResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/archive_info")
    protected List<ArchiveInfo> archiveInfo;

    public List<ArchiveInfo> getArchiveInfo() {
        if (archiveInfo == null) {
            archiveInfo = new ArrayList<ArchiveInfo>();
        }
        return this.archiveInfo;
    }
}
