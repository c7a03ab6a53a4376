package com.emc.d2fs.models.pdfrender_result;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of queueing PDF renditions: error / warning flags and the message to show.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pdf_queue_result")
public class PdfQueueResult implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "isError")
    protected boolean isError;
    @XmlAttribute(name = "isWarning")
    protected boolean isWarning;
    @XmlAttribute(name = "title")
    protected String title;
    @XmlAttribute(name = "message")
    protected String message;

    public boolean isIsError() {
        return isError;
    }

    public void setIsError(boolean value) {
        this.isError = value;
    }

    public boolean isIsWarning() {
        return isWarning;
    }

    public void setIsWarning(boolean value) {
        this.isWarning = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
