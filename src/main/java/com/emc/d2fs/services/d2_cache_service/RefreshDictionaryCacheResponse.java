package com.emc.d2fs.services.d2_cache_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of CacheService.refreshDictionaryCache (empty).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "refreshDictionaryCacheResponse")
public class RefreshDictionaryCacheResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
