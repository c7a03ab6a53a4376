package com.emc.d2fs.services.d2_linked_document_service;

import com.emc.d2fs.models.link_info.LinkInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of LinkedDocumentService.getLinkInfo: the links.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "linkInfo" })
@XmlRootElement(name = "getLinkInfoResponse")
public class GetLinkInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/link_info")
    protected List<LinkInfo> linkInfo;

    public List<LinkInfo> getLinkInfo() {
        if (linkInfo == null) {
            linkInfo = new ArrayList<LinkInfo>();
        }
        return this.linkInfo;
    }
}
