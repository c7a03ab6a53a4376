package com.emc.d2fs.services.download_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of DownloadService.getUploadUrls.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "uploadUrls" })
@XmlRootElement(name = "getUploadUrlsResponse")
public class GetUploadUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> uploadUrls;

    public List<String> getUploadUrls() {
        if (uploadUrls == null) {
            uploadUrls = new ArrayList<String>();
        }
        return this.uploadUrls;
    }
}
