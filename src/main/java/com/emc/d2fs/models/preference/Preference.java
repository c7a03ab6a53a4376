package com.emc.d2fs.models.preference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The user preferences: view mode, virtual document display, folder ordering,
 * date formats, language, thumbnails, pagination and column preferences.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "preference", propOrder = {
        "columnPreferences",
        "column"
})
public class Preference implements Serializable {

    private final static long serialVersionUID = 1L;
    protected List<ColumnPreference> columnPreferences;
    protected List<Column> column;
    @XmlAttribute(name = "contentViewMode")
    protected String contentViewMode;
    @XmlAttribute(name = "vdShowNumber")
    protected boolean vdShowNumber;
    @XmlAttribute(name = "vdShowVersion")
    protected boolean vdShowVersion;
    @XmlAttribute(name = "folderBefore")
    protected boolean folderBefore;
    @XmlAttribute(name = "folderHidden")
    protected boolean folderHidden;
    @XmlAttribute(name = "formatDate")
    protected String formatDate;
    @XmlAttribute(name = "formatDateTime")
    protected String formatDateTime;
    @XmlAttribute(name = "formatDateInput")
    protected String formatDateInput;
    @XmlAttribute(name = "language")
    protected String language;
    @XmlAttribute(name = "thumbnailFormat")
    protected String thumbnailFormat;
    @XmlAttribute(name = "thumbnailSize")
    protected String thumbnailSize;
    @XmlAttribute(name = "paginationNumber")
    protected int paginationNumber;

    /**
     * Live list of the column preferences (one per column type).
     */
    public List<ColumnPreference> getColumnPreferences() {
        if (this.columnPreferences == null) {
            this.columnPreferences = new ArrayList<ColumnPreference>();
        }
        return this.columnPreferences;
    }

    /**
     * Live list of the columns of the requested column type.
     */
    public List<Column> getColumn() {
        if (this.column == null) {
            this.column = new ArrayList<Column>();
        }
        return this.column;
    }

    public String getContentViewMode() {
        return contentViewMode;
    }

    public void setContentViewMode(String value) {
        this.contentViewMode = value;
    }

    public boolean isVdShowNumber() {
        return vdShowNumber;
    }

    public void setVdShowNumber(boolean value) {
        this.vdShowNumber = value;
    }

    public boolean isVdShowVersion() {
        return vdShowVersion;
    }

    public void setVdShowVersion(boolean value) {
        this.vdShowVersion = value;
    }

    public boolean isFolderBefore() {
        return folderBefore;
    }

    public void setFolderBefore(boolean value) {
        this.folderBefore = value;
    }

    public boolean isFolderHidden() {
        return folderHidden;
    }

    public void setFolderHidden(boolean value) {
        this.folderHidden = value;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String value) {
        this.formatDate = value;
    }

    public String getFormatDateTime() {
        return formatDateTime;
    }

    public void setFormatDateTime(String value) {
        this.formatDateTime = value;
    }

    public String getFormatDateInput() {
        return formatDateInput;
    }

    public void setFormatDateInput(String value) {
        this.formatDateInput = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public String getThumbnailFormat() {
        return thumbnailFormat;
    }

    public void setThumbnailFormat(String value) {
        this.thumbnailFormat = value;
    }

    public String getThumbnailSize() {
        return thumbnailSize;
    }

    public void setThumbnailSize(String value) {
        this.thumbnailSize = value;
    }

    public int getPaginationNumber() {
        return paginationNumber;
    }

    public void setPaginationNumber(int value) {
        this.paginationNumber = value;
    }

}
