package com.emc.d2fs.services.centerstage_service;

import com.emc.d2fs.models.getcomments_result.GetCommentsResult;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of CenterstageService.getComments (the result is created on first access: the REST controller fills it in place).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getCommentsResult" })
@XmlRootElement(name = "getCenterstageCommentsResponse")
public class GetCenterstageCommentsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(name = "getComments_result", namespace = "http://www.emc.com/d2fs/models/getcomments_result")
    protected GetCommentsResult getCommentsResult;

    public GetCommentsResult getGetCommentsResult() {
        if (getCommentsResult == null) {
            getCommentsResult = new GetCommentsResult();
        }
        return getCommentsResult;
    }

    public void setGetCommentsResult(GetCommentsResult value) {
        this.getCommentsResult = value;
    }
}
