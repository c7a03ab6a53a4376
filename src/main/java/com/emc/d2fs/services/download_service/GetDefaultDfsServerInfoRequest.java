package com.emc.d2fs.services.download_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of DownloadService.getDefaultServerInfo (no parameter).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getDefaultDfsServerInfoRequest")
public class GetDefaultDfsServerInfoRequest implements Serializable {

    private static final long serialVersionUID = 1L;
}
