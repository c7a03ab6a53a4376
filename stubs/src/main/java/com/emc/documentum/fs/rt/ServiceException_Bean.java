/* Stand-in for the DFS (Documentum Foundation Services) runtime: the fault bean of ServiceException on the wire
   (message, message id, exception type and stack trace lines). */
package com.emc.documentum.fs.rt;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceException", namespace = "http://rt.fs.documentum.emc.com/", propOrder = { "message", "messageId",
    "exceptionType", "exceptionBean" })
public class ServiceException_Bean {
    protected String message;
    protected String messageId;
    protected String exceptionType;
    protected List<String> exceptionBean;

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        message = value;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String value) {
        messageId = value;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String value) {
        exceptionType = value;
    }

    public List<String> getExceptionBean() {
        if (exceptionBean == null) {
            exceptionBean = new ArrayList<String>();
        }
        return exceptionBean;
    }
}
