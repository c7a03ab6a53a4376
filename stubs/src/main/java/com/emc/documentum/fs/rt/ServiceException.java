/* Stand-in for the DFS (Documentum Foundation Services) runtime: the checked exception of a service call. */
package com.emc.documentum.fs.rt;

import java.util.ArrayList;
import java.util.List;

public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;
    private List<String> exceptionBean = new ArrayList<String>();
    private String messageId;
    private String exceptionType;

    public ServiceException() {
        super();
    }

    /** The exception of a failed call (its message and cause). */
    public ServiceException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The stack trace of the failure as sent to the client (see ExceptionUtil.getStackTrace). */
    public void setExceptionBean(List<String> exceptionBean) {
        this.exceptionBean = exceptionBean == null ? new ArrayList<String>() : new ArrayList<String>(exceptionBean);
    }

    public List<String> getExceptionBean() {
        return exceptionBean;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getExceptionType() {
        return exceptionType;
    }
}
