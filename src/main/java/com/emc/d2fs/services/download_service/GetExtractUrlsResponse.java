package com.emc.d2fs.services.download_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of DownloadService.getExtractUrls.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "extractUrls" })
@XmlRootElement(name = "getExtractUrlsResponse")
public class GetExtractUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> extractUrls;

    public List<String> getExtractUrls() {
        if (extractUrls == null) {
            extractUrls = new ArrayList<String>();
        }
        return this.extractUrls;
    }
}
