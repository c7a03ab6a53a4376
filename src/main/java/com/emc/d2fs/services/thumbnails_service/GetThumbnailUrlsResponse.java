package com.emc.d2fs.services.thumbnails_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of ThumbnailsService.getThumbnailsUrls: one url a page.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "url" })
@XmlRootElement(name = "getThumbnailUrlsResponse")
public class GetThumbnailUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> url;

    public List<String> getUrl() {
        if (url == null) {
            url = new ArrayList<String>();
        }
        return this.url;
    }
}
