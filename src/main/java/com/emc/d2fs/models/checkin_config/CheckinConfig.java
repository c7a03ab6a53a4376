package com.emc.d2fs.models.checkin_config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The check-in options of an object.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "checkin_config")
public class CheckinConfig implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "objectName")
    protected String objectName;
    @XmlAttribute(name = "configName")
    protected String configName;
    @XmlAttribute(name = "checkedOut")
    protected boolean checkedOut;
    @XmlAttribute(name = "rLockMachine")
    protected boolean rLockMachine;
    @XmlAttribute(name = "checkoutVd")
    protected boolean checkoutVd;
    @XmlAttribute(name = "lockedByUser")
    protected boolean lockedByUser;
    @XmlAttribute(name = "checkinFromFileAllowed")
    protected boolean checkinFromFileAllowed;
    @XmlAttribute(name = "queueRendition")
    protected boolean queueRendition;
    @XmlAttribute(name = "silentMinor")
    protected boolean silentMinor;
    @XmlAttribute(name = "silentSame")
    protected boolean silentSame;
    @XmlAttribute(name = "keepLogEntry")
    protected boolean keepLogEntry;
    @XmlAttribute(name = "keepSymbolicLabel")
    protected boolean keepSymbolicLabel;
    @XmlAttribute(name = "offline")
    protected boolean offline;
    @XmlAttribute(name = "hasContent")
    protected boolean hasContent;
    @XmlAttribute(name = "canLogEntry")
    protected boolean canLogEntry;
    @XmlAttribute(name = "logEntryRequired")
    protected boolean logEntryRequired;
    @XmlAttribute(name = "canMajorVersion")
    protected boolean canMajorVersion;

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String value) {
        this.objectName = value;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String value) {
        this.configName = value;
    }

    public boolean isCheckedOut() {
        return checkedOut;
    }

    public void setCheckedOut(boolean value) {
        this.checkedOut = value;
    }

    public boolean isRLockMachine() {
        return rLockMachine;
    }

    public void setRLockMachine(boolean value) {
        this.rLockMachine = value;
    }

    public boolean isCheckoutVd() {
        return checkoutVd;
    }

    public void setCheckoutVd(boolean value) {
        this.checkoutVd = value;
    }

    public boolean isLockedByUser() {
        return lockedByUser;
    }

    public void setLockedByUser(boolean value) {
        this.lockedByUser = value;
    }

    public boolean isCheckinFromFileAllowed() {
        return checkinFromFileAllowed;
    }

    public void setCheckinFromFileAllowed(boolean value) {
        this.checkinFromFileAllowed = value;
    }

    public boolean isQueueRendition() {
        return queueRendition;
    }

    public void setQueueRendition(boolean value) {
        this.queueRendition = value;
    }

    public boolean isSilentMinor() {
        return silentMinor;
    }

    public void setSilentMinor(boolean value) {
        this.silentMinor = value;
    }

    public boolean isSilentSame() {
        return silentSame;
    }

    public void setSilentSame(boolean value) {
        this.silentSame = value;
    }

    public boolean isKeepLogEntry() {
        return keepLogEntry;
    }

    public void setKeepLogEntry(boolean value) {
        this.keepLogEntry = value;
    }

    public boolean isKeepSymbolicLabel() {
        return keepSymbolicLabel;
    }

    public void setKeepSymbolicLabel(boolean value) {
        this.keepSymbolicLabel = value;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean value) {
        this.offline = value;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean value) {
        this.hasContent = value;
    }

    public boolean isCanLogEntry() {
        return canLogEntry;
    }

    public void setCanLogEntry(boolean value) {
        this.canLogEntry = value;
    }

    public boolean isLogEntryRequired() {
        return logEntryRequired;
    }

    public void setLogEntryRequired(boolean value) {
        this.logEntryRequired = value;
    }

    public boolean isCanMajorVersion() {
        return canMajorVersion;
    }

    public void setCanMajorVersion(boolean value) {
        this.canMajorVersion = value;
    }

}
