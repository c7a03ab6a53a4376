package com.emc.d2fs.models.checkin_parameters;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The parameters of a check-in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "checkin_parameters")
public class CheckinParameters implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "checkinVersion")
    protected String checkinVersion;
    @XmlAttribute(name = "logEntry")
    protected String logEntry;
    @XmlAttribute(name = "retainLock")
    protected boolean retainLock;
    @XmlAttribute(name = "keepSymbolicLabel")
    protected boolean keepSymbolicLabel;
    @XmlAttribute(name = "keepLogEntry")
    protected boolean keepLogEntry;
    @XmlAttribute(name = "makeCurrent")
    protected boolean makeCurrent;
    @XmlAttribute(name = "queueRendition")
    protected boolean queueRendition;

    public String getCheckinVersion() {
        return checkinVersion;
    }

    public void setCheckinVersion(String value) {
        this.checkinVersion = value;
    }

    public String getLogEntry() {
        return logEntry;
    }

    public void setLogEntry(String value) {
        this.logEntry = value;
    }

    public boolean isRetainLock() {
        return retainLock;
    }

    public void setRetainLock(boolean value) {
        this.retainLock = value;
    }

    public boolean isKeepSymbolicLabel() {
        return keepSymbolicLabel;
    }

    public void setKeepSymbolicLabel(boolean value) {
        this.keepSymbolicLabel = value;
    }

    public boolean isKeepLogEntry() {
        return keepLogEntry;
    }

    public void setKeepLogEntry(boolean value) {
        this.keepLogEntry = value;
    }

    public boolean isMakeCurrent() {
        return makeCurrent;
    }

    public void setMakeCurrent(boolean value) {
        this.makeCurrent = value;
    }

    public boolean isQueueRendition() {
        return queueRendition;
    }

    public void setQueueRendition(boolean value) {
        this.queueRendition = value;
    }

}
