package com.emc.d2fs.services.download_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of DownloadService.getDownloadUrls.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "downloadUrls" })
@XmlRootElement(name = "getDownloadUrlsResponse")
public class GetDownloadUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> downloadUrls;

    public List<String> getDownloadUrls() {
        if (downloadUrls == null) {
            downloadUrls = new ArrayList<String>();
        }
        return this.downloadUrls;
    }
}
