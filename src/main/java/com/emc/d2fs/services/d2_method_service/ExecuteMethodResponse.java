package com.emc.d2fs.services.d2_method_service;

import com.emc.d2fs.models.method_result.MethodResult;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of MethodService.executeMethod.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "methodResult" })
@XmlRootElement(name = "executeMethodResponse")
public class ExecuteMethodResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/method_result")
    protected MethodResult methodResult;

    public MethodResult getMethodResult() {
        return methodResult;
    }

    public void setMethodResult(MethodResult value) {
        this.methodResult = value;
    }
}
