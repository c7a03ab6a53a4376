package com.emc.d2fs.models.method_result;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The result of a D2 method.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "method_result")
public class MethodResult implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "code")
    protected Integer code;
    @XmlAttribute(name = "message")
    protected String message;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer value) {
        this.code = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
