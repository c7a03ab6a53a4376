package com.emc.d2fs.services.download_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of DownloadService.getCheckinUrls.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "checkinUrls" })
@XmlRootElement(name = "getCheckinUrlsResponse")
public class GetCheckinUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> checkinUrls;

    public List<String> getCheckinUrls() {
        if (checkinUrls == null) {
            checkinUrls = new ArrayList<String>();
        }
        return this.checkinUrls;
    }
}
